// Stand-in for Baidu map SDK's SDKInitializer (not served by any registry): keeps the application
// context the map views and bitmap descriptors use; map views refuse to inflate before it is set.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("call SDKInitializer.initialize(Context) before using the map SDK");
        }
        return context;
    }
}
