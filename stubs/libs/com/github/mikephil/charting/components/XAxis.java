// Stand-in for MPAndroidChart 3.0.x (not served by any registry): XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition() { return mPosition; }

    public void setPosition(XAxisPosition pos) { mPosition = pos; }
}
