// Stand-in for UtilCode's RegexUtils (served only as AndroidX builds; the app is on the support library):
// exact mainland-China mobile number.
package com.blankj.utilcode.util;

public final class RegexUtils {
    public static boolean isMobileExact(CharSequence input) {
        return input != null && input.toString().matches("1[3-9]\\d{9}");
    }
}
