// Stand-in for UtilCode's Utils (served only as AndroidX builds; the app is on the support library): holds
// the Application that ToastUtils shows toasts with; the Application must call Utils.init(this) in onCreate.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application application) { app = application; }

    public static Application getApp() { return app; }
}
