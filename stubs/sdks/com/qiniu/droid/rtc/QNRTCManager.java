// Stand-in for Qiniu RTC's QNRTCManager (video-call service, not served): joinRoom(token) enters
// the room the token names (needs QNRTCEnv.init and a token) and answers the room event listener
// on the main looper; leaveRoom() leaves. getJoinedRoomToken() tells a run the room in use.
package com.qiniu.droid.rtc;

import android.os.Handler;
import android.os.Looper;

public class QNRTCManager {
    private static String joinedRoomToken;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QNRoomEventListener listener;
    private String roomToken;

    /** The token of the room a manager is in now, or null. */
    public static String getJoinedRoomToken() {
        return joinedRoomToken;
    }

    public void setRoomEventListener(QNRoomEventListener listener) {
        this.listener = listener;
    }

    public void joinRoom(String token) {
        if (QNRTCEnv.context == null || token == null || token.isEmpty()) {
            String why = QNRTCEnv.context == null ? "QNRTCEnv not initialized" : "room token is empty";
            handler.post(() -> listener.onError(-1, why));
            return;
        }
        roomToken = token;
        joinedRoomToken = token;
        handler.post(() -> listener.onJoinedRoom());
    }

    public void leaveRoom() {
        if (roomToken != null && roomToken.equals(joinedRoomToken)) joinedRoomToken = null;
        roomToken = null;
    }
}
