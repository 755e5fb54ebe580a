// Stand-in for MPAndroidChart 3.0.x (not served by any registry): DataSet, the entries and value styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IValueFormatter;
import java.util.List;

/**
 * The constructor drops the label here, unlike MPAndroidChart, whose data sets keep it for the
 * legend.
 */
public abstract class DataSet<T extends Entry> {
    protected final List<T> mValues;
    public int mColor = Color.rgb(140, 234, 255);
    public float mValueTextSize = 17f;
    public IValueFormatter mValueFormatter;

    public DataSet(List<T> values, String label) { mValues = values; }

    public List<T> getValues() { return mValues; }

    public int getEntryCount() { return mValues.size(); }

    public T getEntryForIndex(int index) { return mValues.get(index); }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public float getValueTextSize() { return mValueTextSize; }

    public void setValueTextSize(float size) { mValueTextSize = size; }

    public IValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
}
