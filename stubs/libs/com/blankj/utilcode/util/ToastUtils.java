// Stand-in for UtilCode's ToastUtils (served only as AndroidX builds; the app is on the support library): a
// short Toast on the Application given to Utils.init.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
