// Stand-in for timekit's ScreenUtil (not served by any registry): dip to pixel conversion on the system display.
package cn.mihope.timekit.util.sys;

import android.content.res.Resources;

public final class ScreenUtil {
    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
