// Stand-in for MPAndroidChart 3.0.x (not served by any registry): ViewPortHandler (the drawing area; a
// plain stand-in draws nothing, so it holds nothing).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
