// Stand-in for MPAndroidChart 3.0.x (not served by any registry): AxisBase.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float mAxisMinimum, mAxisMaximum, mGranularity = 1f;
    public boolean mGranularityEnabled;
    public int mLabelCount = 6, mAxisLineColor = Color.GRAY;
    public IAxisValueFormatter mAxisValueFormatter;

    public void setDrawAxisLine(boolean enabled) { }

    public void setDrawGridLines(boolean enabled) { }

    public void setDrawLabels(boolean enabled) { }

    public void setDrawLimitLinesBehindData(boolean enabled) { }

    /** No limit lines are ever added by the app, so there is nothing to remove. */
    public void removeAllLimitLines() { }

    public float getAxisMinimum() { return mAxisMinimum; }

    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public int getLabelCount() { return mLabelCount; }

    public void setLabelCount(int count) { mLabelCount = count; }

    /**
     * The force flag is ignored here; the library stores it to make the axis show exactly that
     * many labels.
     */
    public void setLabelCount(int count, boolean force) { mLabelCount = count; }

    public float getGranularity() { return mGranularity; }

    public void setGranularity(float granularity) { mGranularity = granularity; mGranularityEnabled = true; }

    public boolean isGranularityEnabled() { return mGranularityEnabled; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    public int getAxisLineColor() { return mAxisLineColor; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }

    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }
}
