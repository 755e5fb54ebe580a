// Stand-in for MPAndroidChart 3.0.x (not served by any registry): LineDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

/**
 * The circle-colour, circle-hole and fill setters ignore their arguments here, unlike
 * MPAndroidChart, which stores them.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public float mLineWidth = 2.5f, mCircleHoleRadius = 4f;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setCircleColor(int color) { }

    public void setCircleColorHole(int color) { }

    public float getLineWidth() { return mLineWidth; }

    public void setLineWidth(float width) { mLineWidth = width; }

    public float getCircleHoleRadius() { return mCircleHoleRadius; }

    public void setCircleHoleRadius(float radius) { mCircleHoleRadius = radius; }

    public void setDrawCircleHole(boolean enabled) { }

    public void setDrawFilled(boolean enabled) { }
}
