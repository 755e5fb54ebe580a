// Stand-in for MPAndroidChart 3.0.x (not served by any registry): LineChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
}
