// Stand-in for Tencent iLive's AVRootView (video renderer, not served): an empty view that keeps
// the room it shows (0 when none).
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    private int roomId;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
