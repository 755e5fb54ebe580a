/*
 * Routes an incoming push message by the "type" field in its JSON content. The content is parsed
 * once into a bare PushParam just to read that field, then parsed again in the matching branch
 * with a TypeToken for that branch's payload class. Join messages open a screen, and exit messages
 * post an event on the default EventBus. "other" and unrecognised types do nothing.
 */
package com.evrilin.smartcityadmin.biz.receiver

import android.content.Context
import android.content.Intent

import com.alibaba.sdk.android.push.notification.CPushMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrilin.smartcityadmin.biz.pojo.push.PushParam
import com.evrilin.smartcityadmin.biz.pojo.push.data.ExitRoomData
import com.evrilin.smartcityadmin.biz.pojo.push.data.JoinRoomData
import com.evrilin.smartcityadmin.biz.pojo.push.data.QiniuExitRoomData
import com.evrilin.smartcityadmin.biz.pojo.push.data.QiniuJoinRoomData
import com.evrilin.smartcityadmin.ui.live.model.ExitRoomEvent
import com.evrilin.smartcityadmin.ui.live.view.JoinRoomActivity
import com.qiniu.droid.rtc.demo.event.QiniuExitRoomEvent
import com.qiniu.droid.rtc.demo.ui.QiniuNavigator

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

object PushMessageDispatch {

    private const val TYPE_OTHER = "other"
    private const val TYPE_JOIN_ROOM = "join_room"
    private const val TYPE_EXIT_ROOM = "exit_room"
    private const val QINIU_TYPE_JOIN_ROOM = "qiniu_join_room"
    private const val QINIU_TYPE_EXIT_ROOM = "qiniu_exit_room"

    @Suppress("UNCHECKED_CAST")
    fun dispatch(context: Context, message: CPushMessage) {
        val gson = Gson()
        // A malformed JSON body makes Gson throw here, so no branch runs.
        val msg = gson.fromJson(message.content, PushParam::class.java)
        Timber.i("onMessage.msg = $msg")
        when (msg.type) {
            TYPE_OTHER -> {

            }
            TYPE_JOIN_ROOM -> {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds a JoinRoomData instead of a generic map for data.
                val type = object : TypeToken<PushParam<JoinRoomData>>() {}.type
                val param: PushParam<JoinRoomData> = gson.fromJson(message.content, type)
                Timber.i("onMessage.param = $param")
                val intent = Intent(context, JoinRoomActivity::class.java)
                // Needed because the context can be a receiver context rather than an activity,
                // and starting an activity from one requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // JoinRoomActivity has to read the payload back as a Serializable extra under this
                // exact key.
                intent.putExtra("join_room_data", param.data as Serializable)
                context.startActivity(intent)
            }
            TYPE_EXIT_ROOM -> {
                val type = object : TypeToken<PushParam<ExitRoomData>>() {}.type
                // The parsed payload is only logged; the posted event carries none of its fields.
                val param: PushParam<ExitRoomData> = gson.fromJson(message.content, type)
                Timber.i("onMessage.param = $param")
                val event = ExitRoomEvent()
                EventBus.getDefault().post(event)
            }
            QINIU_TYPE_JOIN_ROOM -> {
                val type = object : TypeToken<PushParam<QiniuJoinRoomData>>() {}.type
                val param: PushParam<QiniuJoinRoomData> = gson.fromJson(message.content, type)
                Timber.i("onMessage.param = $param")
                // The !! throws if the message arrives without a data object, so a qiniu_join_room
                // push must always carry one.
                val roomName = param.data!!.roomName
                val token = param.data!!.token
                QiniuNavigator.gotoRoomDialogActivity(context, roomName, token, param.data!!.userName)
            }
            QINIU_TYPE_EXIT_ROOM -> {
                val type = object : TypeToken<PushParam<QiniuExitRoomData>>() {}.type
                val param: PushParam<QiniuExitRoomData> = gson.fromJson(message.content, type)
                Timber.i("onMessage.param = $param")
                // Subscribers receive an empty event, so any exit details in the payload are
                // dropped after logging.
                val event = QiniuExitRoomEvent()
                EventBus.getDefault().post(event)
            }
        }
    }
}
