// Stand-in for Tencent iLive's ILiveLoginManager (live-video service, not served): keeps the
// account logged in (login needs an id and a signature) and answers on the main looper. The
// status listener (set by the Application) hears forceOffline(...), which a run calls when the
// service would force this account offline.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();
    private TILVBStatusListener statusListener;
    private String myUserId;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    /** The account logged in, or null. */
    public String getMyUserId() {
        return myUserId;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack<Object> callBack) {
        if (id == null || id.isEmpty() || sig == null || sig.isEmpty()) {
            post(() -> callBack.onError("ILiveSDK", -1, "id or sig is empty"));
            return;
        }
        myUserId = id;
        post(() -> callBack.onSuccess(null));
    }

    public void iLiveLogout(ILiveCallBack<Object> callBack) {
        myUserId = null;
        ILiveRoomManager.getInstance().leave();
        post(() -> callBack.onSuccess(null));
    }

    public void forceOffline(int error, String message) {
        myUserId = null;
        ILiveRoomManager.getInstance().leave();
        if (statusListener != null) statusListener.onForceOffline(error, message);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
