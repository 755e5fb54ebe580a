// Stand-in for Qiniu RTC's QNRTCEnv (not served): init(Context) once (the Application, through
// QiniuLive.init) before a QNRTCManager joins a room.
package com.qiniu.droid.rtc;

import android.content.Context;

public class QNRTCEnv {
    static Context context;

    public static void setLogLevel(QNLogLevel level) {
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
