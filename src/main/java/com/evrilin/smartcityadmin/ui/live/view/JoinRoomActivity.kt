/*
 * Chains the live SDK steps through callbacks: onCreate starts the login, a successful login joins
 * data.room, and a successful join shows the room number. A failure at either step toasts the
 * SDK's message and finishes. The activity listens on EventBus and StatusObservable from onCreate
 * to onDestroy.
 */
package com.evrilin.smartcityadmin.ui.live.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.push.data.JoinRoomData
import com.evrilin.smartcityadmin.ui.live.model.ExitRoomEvent
import com.evrilin.smartcityadmin.ui.live.model.LiveLoginEvent
import com.evrilin.smartcityadmin.ui.live.model.StatusObservable
import com.evrilin.smartcityadmin.ui.live.utils.UIUtils
import com.evrilin.smartcityadmin.ui.live.viewinterface.IGuestRoomView
import com.evrilin.smartcityadmin.ui.live.viewinterface.ILoginView
import com.tencent.ilivesdk.ILiveCallBack
import com.tencent.ilivesdk.core.ILiveLoginManager
import com.tencent.ilivesdk.core.ILiveRoomManager
import com.tencent.ilivesdk.view.AVRootView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Detail: 观众进入直播间。Started by a join_room push with "join_room_data" (JoinRoomData): logs in
 * to the live SDK with the message's account and signature, enters its room and shows it; leaves
 * and finishes on ExitRoomEvent or when the account is forced offline.
 */
class JoinRoomActivity : AppCompatActivity(), ILoginView, IGuestRoomView, ILiveLoginManager.TILVBStatusListener {

    private lateinit var data: JoinRoomData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_room)
        // A missing extra, or one of another type, makes this cast throw, so the screen must be
        // started with a JoinRoomData under this key.
        data = intent.getSerializableExtra("join_room_data") as JoinRoomData
        ILiveRoomManager.getInstance().initAvRootView(findViewById<AVRootView>(R.id.avRootView))
        // Registered before the login starts, so an exit request or a forced-offline notice that
        // comes mid-login still reaches this screen.
        EventBus.getDefault().register(this)
        StatusObservable.addObserver(this)
        ILiveLoginManager.getInstance().iLiveLogin(data.account, data.userSig, callBack({ onLoginSDKSuccess() }, { module, code, msg -> onLoginSDKFailed(module, code, msg) }))
    }

    /**
     * Adapts the SDK's callback interface to two lambdas and drops the success payload, so login,
     * join, quit and logout share one shape.
     */
    private fun callBack(success: () -> Unit, error: (String?, Int, String?) -> Unit) = object : ILiveCallBack<Any> {
        override fun onSuccess(data: Any?) = success()
        override fun onError(module: String?, errCode: Int, errMsg: String?) = error(module, errCode, errMsg)
    }

    /**
     * Posted true after a login, and false after a failed login or a logout, for any EventBus
     * subscriber.
     */
    override fun updateLoginState(state: Boolean) {
        EventBus.getDefault().post(LiveLoginEvent(state))
    }

    override fun onLoginSDKSuccess() {
        updateLoginState(true)
        ILiveRoomManager.getInstance().joinRoom(data.room, callBack({ onEnterRoom() }, { module, code, msg -> onEnterRoomFailed(module, code, msg) }))
    }

    override fun onLoginSDKFailed(module: String?, errCode: Int, errMsg: String?) {
        updateLoginState(false)
        UIUtils.toastShortMessage("登录直播失败：$errMsg")
        finish()
    }

    override fun onLogoutSDKSuccess() {
        updateLoginState(false)
    }

    /**
     * Nothing to do: logout is only requested from onDestroy, when the screen is already going
     * away.
     */
    override fun onLogoutSDKFailed(module: String?, errCode: Int, errMsg: String?) {
    }

    override fun onEnterRoom() {
        findViewById<TextView>(R.id.tvRoom).text = "直播间 ${data.room}"
    }

    override fun onEnterRoomFailed(module: String?, errCode: Int, errMsg: String?) {
        UIUtils.toastShortMessage("进入直播间失败：$errMsg")
        finish()
    }

    override fun onQuitRoomSuccess() {
        finish()
    }

    /**
     * Finishing on both outcomes makes an exit request always close the screen, even when the SDK
     * could not quit the room.
     */
    override fun onQuitRoomFailed(errCode: Int, errMsg: String?) {
        finish()
    }

    override fun onForceOffline(error: Int, message: String) {
        UIUtils.toastShortMessage("直播账号在别处登录：$message")
        finish()
    }

    @Subscribe
    fun onEvent(event: ExitRoomEvent) {
        // Only requests the quit; the screen finishes in the quit callbacks.
        ILiveRoomManager.getInstance().quitRoom(callBack({ onQuitRoomSuccess() }, { _, code, msg -> onQuitRoomFailed(code, msg) }))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        StatusObservable.deleteObserver(this)
        // Asked for on every destroy, however the screen closed, so the login from onCreate is
        // matched by a logout.
        ILiveLoginManager.getInstance().iLiveLogout(callBack({ onLogoutSDKSuccess() }, { module, code, msg -> onLogoutSDKFailed(module, code, msg) }))
        super.onDestroy()
    }
}
