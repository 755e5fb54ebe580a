// Stand-in for timekit's UiUtil (not served by any registry): view visibility and soft keyboard helpers.
package cn.mihope.timekit.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class UiUtil {
    /** VISIBLE when show, else GONE. */
    public static void showView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** VISIBLE when display, else INVISIBLE (keeps the view's space). */
    public static void displayView(View view, boolean display) {
        view.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
