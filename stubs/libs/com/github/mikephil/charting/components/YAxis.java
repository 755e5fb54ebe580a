// Stand-in for MPAndroidChart 3.0.x (not served by any registry): YAxis.
package com.github.mikephil.charting.components;

/**
 * setDrawZeroLine ignores its flag here, unlike MPAndroidChart, which records whether a zero line
 * is drawn.
 */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    public boolean mInverted;
    public float mSpacePercentTop = 10f;

    public YAxisLabelPosition getPosition() { return mPosition; }

    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }

    public boolean isInverted() { return mInverted; }

    public void setInverted(boolean enabled) { mInverted = enabled; }

    public void setDrawZeroLine(boolean enabled) { }

    public float getSpaceTop() { return mSpacePercentTop; }

    public void setSpaceTop(float percent) { mSpacePercentTop = percent; }
}
