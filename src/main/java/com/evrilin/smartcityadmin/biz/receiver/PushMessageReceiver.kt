/*
 * Receives callbacks from the Alibaba push SDK and reacts to three of them. When a notification
 * arrives, it shows a long toast and loops the default notification sound, then stops it after
 * five seconds. Data messages are passed to PushMessageDispatch. Opening a notification launches
 * AnswerNamedActivity with the notification's extras.
 */
package com.evrilin.smartcityadmin.biz.receiver

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.widget.Toast

import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.evrilin.smartcityadmin.ui.named.AnswerNamedActivity

import timber.log.Timber

class PushMessageReceiver : MessageReceiver() {
    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        super.onNotification(context, title, summary, extraMap)
        Timber.e("onNotification")
        Toast.makeText(context, "您有一次被点名，请尽快处理", Toast.LENGTH_LONG).show()
        // Play the notification sound in a loop and stop it after five seconds
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val mp = MediaPlayer()
        mp.setDataSource(context, notification)
        mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
        mp.isLooping = true
        // prepare() is synchronous, so start() can follow immediately; this blocks the callback
        // until the sound is ready.
        mp.prepare()
        mp.start()
        // A separate thread sleeps so the callback is not blocked for five seconds. The player is
        // only stopped and released if it is still playing at that point.
        Thread(Runnable {
            Thread.sleep(5000)
            if (mp.isPlaying) {
                mp.stop()
                mp.release()
            }
        }).start()
    }

    override fun onMessage(context: Context?, message: CPushMessage?) {
        super.onMessage(context, message)
        Timber.i("onMessage.message = ${message?.content}")
        // Both arguments are forced non-null, so a null from the SDK throws here instead of
        // reaching the dispatcher.
        PushMessageDispatch.dispatch(context!!, message!!)
    }

    // Opening a roll-call notification opens its answer screen with the notification's extras.
    override fun onNotificationOpened(context: Context, title: String?, summary: String?, extraMap: String?) {
        context.startActivity(Intent(context, AnswerNamedActivity::class.java).putExtra("extraMap", extraMap).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
