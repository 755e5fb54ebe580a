/*
 * Sets the RTC SDK log level to INFO, then initializes the SDK environment with the application.
 */
package com.qiniu.droid.rtc.demo;

import android.app.Application;

import com.qiniu.droid.rtc.QNLogLevel;
import com.qiniu.droid.rtc.QNRTCEnv;

public class QiniuLive {

    public static void init(Application application) {
        QNRTCEnv.setLogLevel(QNLogLevel.INFO);
        QNRTCEnv.init(application);
    }

}
