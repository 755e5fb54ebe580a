// Stand-in for QMUI's QMUIDialog (served only as AndroidX builds; the app is on the support library):
// CheckableDialogBuilder shows the items as a single-choice android.app.AlertDialog; choosing one calls the
// listener.
package com.qmuiteam.qmui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QMUIDialog {

    public static class CheckableDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;

        public CheckableDialogBuilder(Context context) { this.context = context; }

        public CheckableDialogBuilder setTitle(CharSequence title) { this.title = title; return this; }

        public CheckableDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public AlertDialog show() {
            return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, -1, listener).show();
        }
    }
}
