/*
 * Builds explicit intents that carry a room id, room token and user id under shared extra keys,
 * then starts either the invitation dialog activity or the room activity. RoomDialogActivity reads
 * these same keys back, and its confirm button calls gotoRoomActivity with the values it received.
 */
package com.qiniu.droid.rtc.demo.ui;

import android.content.Context;
import android.content.Intent;

public class QiniuNavigator {
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_ROOM_TOKEN = "room_token";
    public static final String EXTRA_USER_ID = "user_id";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a Context that is not an activity can start it; roomId is
     * trimmed, so a null roomId throws NullPointerException.
     */
    public static void gotoRoomDialogActivity(Context context, String roomId, String roomToken, String userId) {
        Intent intent = new Intent(context, RoomDialogActivity.class);
        intent.putExtra(QiniuNavigator.EXTRA_ROOM_ID, roomId.trim());
        intent.putExtra(QiniuNavigator.EXTRA_ROOM_TOKEN, roomToken);
        intent.putExtra(QiniuNavigator.EXTRA_USER_ID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets no NEW_TASK flag, so the caller passes an activity context; RoomDialogActivity passes
     * itself.
     */
    public static void gotoRoomActivity(Context context, String roomId, String roomToken, String userId) {
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra(QiniuNavigator.EXTRA_ROOM_ID, roomId.trim());
        intent.putExtra(QiniuNavigator.EXTRA_ROOM_TOKEN, roomToken);
        intent.putExtra(QiniuNavigator.EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }


}
