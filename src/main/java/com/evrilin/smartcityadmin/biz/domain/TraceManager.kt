/*
 * Runs Baidu track collection for the logged-in user and reports every SDK callback to crash
 * reporting and analytics. start builds a Trace and an LBSTraceClient, attaches the attribute
 * listener and starts the trace. Gathering begins only when the start callback reports status 0.
 * The traceClient getter sends an entity update with the current user on every read while a client
 * exists. A successful start therefore sends three updates at the setup calls and one more when
 * gathering starts. stop ends the trace and clears the client, so start can run again.
 */
package com.evrilin.smartcityadmin.biz.domain

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.text.TextUtils

import com.baidu.trace.LBSTraceClient
import com.baidu.trace.Trace
import com.baidu.trace.api.entity.OnEntityListener
import com.baidu.trace.api.entity.UpdateEntityRequest
import com.baidu.trace.model.OnCustomAttributeListener
import com.baidu.trace.model.OnTraceListener
import com.baidu.trace.model.PushMessage
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.app.getApp
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.evrilin.smartcityadmin.util.CommonUtil
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent

import timber.log.Timber

/**
 * 百度历史轨迹管理
 *
 */
object TraceManager {


    /**
     * Assigned only in start, before builderNotification reads it. stop reaches it only through a
     * non-null client, and ?. skips argument evaluation when the client is null. So stop before
     * any start never touches it.
     */
    private lateinit var trace: Trace

    /**
     * Passed to both startTrace and stopTrace. Each callback logs, then forwards its name, status
     * and message to event.
     */
    private var mTraceListener: OnTraceListener = object : OnTraceListener {
        // 绑定服务回调接口
        override fun onBindServiceCallback(status: Int, message: String?) {
            Timber.i("onBindServiceCallback $status -> $message")
            event("onBindServiceCallback", status, message)
        }

        // 开启轨迹服务回调接口
        override fun onStartTraceCallback(status: Int, message: String?) {
            Timber.i("onStartTraceCallback $status -> $message")
            // Status 0 is the only case that starts gathering. Reading traceClient here also sends
            // an entity update through its getter.
            if (status == 0) {
                traceClient?.startGather(this) // 开启轨迹采集
            }
            event("onStartTraceCallback", status, message)
        }

        // 停止轨迹服务回调接口
        override fun onStopTraceCallback(status: Int, message: String?) {
            Timber.i("onStopTraceCallback $status -> $message")
            event("onStopTraceCallback", status, message)
        }

        // 开启Gather服务回调接口
        override fun onStartGatherCallback(status: Int, message: String?) {
            Timber.i("onStartGatherCallback $status -> $message")
            event("onStartGatherCallback", status, message)
        }

        // 停止Gather服务回调接口
        override fun onStopGatherCallback(status: Int, message: String?) {
            Timber.i("onStopGatherCallback $status -> $message")
            event("onStopGatherCallback", status, message)
        }

        // 推送回调接口
        override fun onPushCallback(messageNo: Byte, message: PushMessage?) {
            Timber.i("onPushCallback $messageNo -> $message")
            // Push callbacks carry no status, so 0 is reported. The message is null when the push
            // message is null.
            event("onPushCallback", 0, message?.message)
        }

        override fun onInitBOSCallback(status: Int, message: String?) {
            Timber.i("onInitBOSCallback $status -> $message")
            event("onInitBOSCallback", status, message)
        }
    }

    /**
     * Both overloads return a fresh map with userId and username. Either is "" when there is no
     * user or the field is null. The time argument is not used.
     */
    private var mCustomAttributeListener: OnCustomAttributeListener = object : OnCustomAttributeListener {
        override fun onTrackAttributeCallback(): Map<String, String> {
            val map = HashMap<String, String>()
            map["userId"] = UserManager.getUser()?.userId ?: ""
            map["username"] = UserManager.getUser()?.userName ?: ""
            Timber.i("onTrackAttributeCallback map = " + map)
            event("onTrackAttributeCallback", 0, map.toString())
            return map
        }

        override fun onTrackAttributeCallback(time: Long): Map<String, String> {
            val map = HashMap<String, String>()
            map["userId"] = UserManager.getUser()?.userId ?: ""
            map["username"] = UserManager.getUser()?.userName ?: ""
            Timber.i("onTrackAttributeCallback map = " + map)
            event("onTrackAttributeCallback", 0, map.toString())
            return map
        }
    }

    fun start(context: Application) {
        val userId = UserManager.getUser()?.userId
        // isEmpty is true for null or "", so tracing needs a user with a non-blank id.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // Start never creates a client in a process with this name.
        if (CommonUtil.getCurProcessName(context) == "com.baidu.track:remote") {
            return
        }
        // Only one client at a time; later calls return here until stop.
        if (traceClient != null) {
            return
        }
        val serviceId: Long = 161452 // 轨迹服务ID
        val isNeedObjectStorage = false // 是否需要对象存储服务

        // Must precede builderNotification, which sets the notification on this Trace.
        trace = Trace(serviceId, userId, isNeedObjectStorage)
        traceClient = LBSTraceClient(context)
        traceClient?.setOnCustomAttributeListener(mCustomAttributeListener)
        traceClient?.setInterval(10, 10)   //配置采集和打包间隔
        // The result arrives in onStartTraceCallback, which then starts gathering.
        traceClient?.startTrace(trace, mTraceListener)  // 开启服务

        builderNotification(context)
    }

    private fun builderNotification(context: Application) {
        // Notifications are built for the "default" channel id, and the PendingIntent uses flags
        // 0.
        val builder = NotificationCompat.Builder(context, "default")

        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                Intent(context.applicationContext, MainActivity::class.java), 0))
                .setContentTitle("正在进行后台定位")
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentText("后台定位通知")
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
        val notification = builder.build()
        // Assigning defaults replaces them with sound alone.
        notification.defaults = Notification.DEFAULT_SOUND
        trace.setNotification(notification)// 设置轨迹服务通知
    }

    fun stop() {
        // Reading traceClient sends one last entity update before stopTrace. Clearing it
        // afterwards lets the guard in start allow a new client.
        traceClient?.stopTrace(trace, mTraceListener)
        traceClient = null
    }

    /**
     * Every callback goes here, successes included. Each one sets four CrashReport user-data
     * fields, posts a caught RuntimeException, and logs an "OnTraceListener" analytics event. The
     * user id falls back to the text "null" here, while the listeners use "".
     */
    private fun event(name: String, status: Int, message: String?) {
        val map = HashMap<String, String?>()
        val userId = UserManager.getUser()?.userId ?: "null"
        map["UserId"] = userId
        map["name"] = name
        map["status"] = status.toString()
        map["message"] = message
        CrashReport.putUserData(getApp(),"userId", userId)
        CrashReport.putUserData(getApp(),"name", name)
        CrashReport.putUserData(getApp(),"status", status.toString())
        CrashReport.putUserData(getApp(),"message", message)
        CrashReport.postCatchedException(RuntimeException("TraceCallback $message $userId"))
        MobclickAgent.onEvent(getApp(), "OnTraceListener", map)
    }

    var traceClient: LBSTraceClient? = null
        get() {
            // This runs on every read of traceClient from anywhere, including start, stop and the
            // callbacks.
            if (field != null) {
                val request = UpdateEntityRequest()
                // Uses the same service id as start and names the entity by the same user id given
                // to Trace.
                request.serviceId = 161452
                request.setEntityDesc(UserManager.getUser()?.userName)
                request.setEntityName(UserManager.getUser()?.userId)


                val map = HashMap<String, String>()
                map["userId"] = UserManager.getUser()?.userId ?: ""
                map["username"] = UserManager.getUser()?.userName ?: ""
                request.columns = map

                // The empty listener discards the update result, so failures are not seen here.
                field?.updateEntity(request, object : OnEntityListener() {})
            }
            return field
        }


}
