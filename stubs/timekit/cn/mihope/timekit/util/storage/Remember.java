// Stand-in for timekit's Remember (not served by any registry): a static key-value store over one SharedPreferences file.
package cn.mihope.timekit.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;

import cn.mihope.timekit.util.sys.DeviceUtil;

public final class Remember {
    private static SharedPreferences prefs;

    /** Opens the store; also reads the device's android_id into DeviceUtil. */
    public static void init(Context context, String prefsName) {
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        DeviceUtil.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @NonNull
    public static String getString(String key, @NonNull String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
