// Stand-in for MPAndroidChart 3.0.x (not served by any registry): ChartData, the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T> {
    protected final List<T> mDataSets;

    public ChartData(List<T> dataSets) { mDataSets = dataSets; }

    public List<T> getDataSets() { return mDataSets; }

    public void clearValues() { mDataSets.clear(); }

    /** Bounds are a renderer's concern; a plain stand-in has none to recompute. */
    public void notifyDataChanged() { }
}
