// Stand-in for MPAndroidChart 3.0.x (not served by any registry): a renderer, so a plain View that keeps the
// data, axes, legend and the property-style settings it is given (public m* fields) and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Extends View, where the library's Chart is a ViewGroup; setNoDataText, setTouchEnabled and
 * animateX do nothing here, while the library stores the text, toggles touch and animates.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    public T mData;
    public boolean mDragEnabled = true, mScaleYEnabled = true;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public T getData() { return mData; }

    public void setData(T data) { mData = data; invalidate(); }

    public void clear() { mData = null; invalidate(); }

    public void notifyDataSetChanged() { invalidate(); }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setNoDataText(String text) { }

    public void setTouchEnabled(boolean enabled) { }

    public boolean isDragEnabled() { return mDragEnabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    /**
     * Sets only the Y flag; the library sets both the X and the Y scale flags.
     */
    public void setScaleEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public boolean isScaleYEnabled() { return mScaleYEnabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setGridBackgroundColor(int color) { }

    public void setDrawBorders(boolean enabled) { }

    public void animateX(int durationMillis) { }
}
