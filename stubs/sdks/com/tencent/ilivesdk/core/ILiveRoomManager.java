// Stand-in for Tencent iLive's ILiveRoomManager (live-video service, not served): keeps the room
// entered (getRoomId(), isEnterRoom()); joining needs a logged-in account.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

public class ILiveRoomManager {
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    private int roomId;
    private boolean enterRoom;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty in this stub; the SDK attaches the view so room video renders in it.
     */
    public void initAvRootView(AVRootView view) {
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public void joinRoom(int roomId, ILiveCallBack<Object> callBack) {
        if (ILiveLoginManager.getInstance().getMyUserId() == null) {
            ILiveLoginManager.post(() -> callBack.onError("ILiveSDK", -2, "not logged in"));
            return;
        }
        this.roomId = roomId;
        enterRoom = true;
        ILiveLoginManager.post(() -> callBack.onSuccess(null));
    }

    public void quitRoom(ILiveCallBack<Object> callBack) {
        boolean wasIn = enterRoom;
        leave();
        ILiveLoginManager.post(() -> {
            if (wasIn) callBack.onSuccess(null);
            else callBack.onError("ILiveSDK", -3, "not in a room");
        });
    }

    void leave() {
        enterRoom = false;
        roomId = 0;
    }
}
