// Stand-in for timekit's DeviceUtil (not served by any registry): the device's android_id (read by Remember.init) and dp conversion.
package cn.mihope.timekit.util.sys;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DeviceUtil {
    public static String android_id;

    public static int dpToPx(Resources res, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
