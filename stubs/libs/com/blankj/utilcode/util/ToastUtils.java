// Stand-in for UtilCode's ToastUtils (not served by any registry): a short Toast on the Application
// given to Utils.init.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
