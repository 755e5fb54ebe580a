// Stand-in for Alibaba push SDK's MessageReceiver (not served): the app's receiver, declared in the
// manifest for the actions below, gets what CloudPushService delivers as the push server would.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    /** A message or a notification arrived (extra "type": "message" or "notification"). */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, title, summary, intent.getStringExtra("extraMap"));
        } else if ("message".equals(intent.getStringExtra("type"))) {
            CPushMessage message = new CPushMessage();
            message.setContent(intent.getStringExtra("content"));
            onMessage(context, message);
        } else if ("notification".equals(intent.getStringExtra("type"))) {
            onNotification(context, title, summary, (Map<String, String>) intent.getSerializableExtra("extraMapObject"));
        }
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }
}
