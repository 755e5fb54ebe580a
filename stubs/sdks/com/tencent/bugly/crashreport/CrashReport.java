// Stand-in for Tencent Bugly's CrashReport (crash reporting service, not served): keeps what the
// app reports (app id, user id, user data, caught exceptions) in the public fields for a run to read.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    public static String appId;
    public static String userId;
    public static final Map<String, String> userData = Collections.synchronizedMap(new HashMap<>());
    public static final List<Throwable> caughtExceptions = Collections.synchronizedList(new ArrayList<>());

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void postCatchedException(Throwable throwable) {
        caughtExceptions.add(throwable);
    }
}
