// Stand-in for Qiniu RTC's QNRoomEventListener (not served).
package com.qiniu.droid.rtc;

public interface QNRoomEventListener {
    void onJoinedRoom();

    void onError(int errorCode, String description);
}
