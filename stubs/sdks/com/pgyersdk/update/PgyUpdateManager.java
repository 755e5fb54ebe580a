// Stand-in for Pgyer's PgyUpdateManager (update service, not served): register() answers the
// listener on the main looper that no newer version exists, unless the run set one with
// setNewerVersion("{\"versionName\":..,\"downloadURL\":..}") (then onUpdateAvailable with it).
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static String newerVersion;
    private static UpdateManagerListener registered;

    public static void setNewerVersion(String json) {
        newerVersion = json;
    }

    public static void setIsForced(boolean forced) {
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        registered = listener;
        String version = newerVersion;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registered != listener) return;
            if (version == null) listener.onNoUpdateAvailable();
            else listener.onUpdateAvailable(version);
        });
    }

    public static void unregister() {
        registered = null;
    }
}
