// Stand-in for Alibaba push SDK's CloudPushService (push service, not served). It keeps the device
// id register() gives, the account bound (bindAccount needs register first) and the notification
// icons, answering through CommonCallback on the main looper. As the push server would, a run
// delivers through it to the app's MessageReceiver (declared in the manifest for
// MessageReceiver.ACTION_RECEIVE and ACTION_NOTIFICATION_OPENED):
//  deliverMessage(title, content) -> onMessage(context, CPushMessage);
//  deliverNotification(title, summary, extraMap) -> shows the notification, then onNotification;
//  openNotification(title, summary, extraMap, activity) -> the user opens it: onNotificationOpened
//  (extraMap as JSON), and the given activity, or the launcher activity when null, starts with
//  extras "title", "summary", "extraMap" (JSON).
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deviceId;
    private String account;
    private int smallIcon;
    private Bitmap largeIcon;
    private int messageCount;

    public CloudPushService(Context context) {
        this.context = context;
    }

    public void register(Context context, CommonCallback callback) {
        deviceId = UUID.randomUUID().toString().replace("-", "");
        handler.post(() -> callback.onSuccess(deviceId));
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null || account == null || account.isEmpty()) {
            handler.post(() -> callback.onFailed("-1", deviceId == null ? "not registered" : "account is empty"));
            return;
        }
        this.account = account;
        handler.post(() -> callback.onSuccess("success"));
    }

    /** The account bound last, or null. */
    public String getAccount() {
        return account;
    }

    public void setNotificationSmallIcon(int icon) {
        smallIcon = icon;
    }

    public void setNotificationLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }

    public void deliverMessage(String title, String content) {
        context.sendBroadcast(intent(MessageReceiver.ACTION_RECEIVE).putExtra("type", "message")
                .putExtra("title", title).putExtra("content", content));
    }

    public void deliverNotification(String title, String summary, Map<String, String> extraMap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(++messageCount, new Notification.Builder(context, "push").setContentTitle(title).setContentText(summary)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon).setLargeIcon(largeIcon)
                .setAutoCancel(true).build());
        context.sendBroadcast(intent(MessageReceiver.ACTION_RECEIVE).putExtra("type", "notification").putExtra("title", title)
                .putExtra("summary", summary).putExtra("extraMapObject", new HashMap<>(extraMap == null ? new HashMap<>() : extraMap)));
    }

    public void openNotification(String title, String summary, Map<String, String> extraMap, Class<?> activity) {
        String extra = new JSONObject(extraMap == null ? new HashMap<>() : extraMap).toString();
        context.sendBroadcast(intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra("title", title)
                .putExtra("summary", summary).putExtra("extraMap", extra));
        Intent open = activity != null ? new Intent(context, activity)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title", title)
                    .putExtra("summary", summary).putExtra("extraMap", extra));
        }
    }

    private Intent intent(String action) {
        return new Intent(action).setPackage(context.getPackageName());
    }
}
