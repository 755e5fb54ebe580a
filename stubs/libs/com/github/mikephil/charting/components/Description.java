// Stand-in for MPAndroidChart 3.0.x (not served by any registry): Description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
