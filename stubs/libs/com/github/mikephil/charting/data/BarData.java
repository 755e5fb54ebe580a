// Stand-in for MPAndroidChart 3.0.x (not served by any registry): BarData.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) { super(new ArrayList<>(Arrays.asList(dataSets))); }
}
