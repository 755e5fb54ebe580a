// Stand-in for MPAndroidChart 3.0.x (not served by any registry): IndexAxisValueFormatter, the label at
// the value's index ("" outside the labels).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {
    protected String[] mValues = new String[0];

    public IndexAxisValueFormatter() { }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < mValues.length ? mValues[index] : "";
    }
}
