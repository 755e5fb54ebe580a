/*
 * Drives the push receiver end to end under Robolectric. Each test hands a raw notification or
 * JSON message to the cloud push service, then runs the main looper so the posted handling
 * finishes. It then checks toasts, opened screens, the ringtone player and the live-room SDK
 * singletons. The @Before hook makes the default notification sound playable and stores whichever
 * MediaPlayer is created into ring, so tests can check that it rings in a loop. Messages carry a
 * "type" that selects the action and a "data" object; an unknown type, or no type at all, starts
 * nothing.
 */
package com.evrilin.smartcityadmin.biz.receiver

import android.content.DialogInterface
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.live.view.JoinRoomActivity
import com.evrilin.smartcityadmin.ui.named.open
import com.qiniu.droid.rtc.QNRTCManager
import com.qiniu.droid.rtc.demo.ui.RoomActivity
import com.qiniu.droid.rtc.demo.ui.RoomDialogActivity
import com.tencent.ilivesdk.core.ILiveRoomManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class PushMessageReceiverTest : AppTest() {

    /**
     * The last MediaPlayer created during the test, set by the create listener; it stays null
     * until something plays a sound.
     */
    private var ring: MediaPlayer? = null

    @Before
    fun sound() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's media player refuses data sources it has no info for, so the default
        // notification URI is registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        ShadowMediaPlayer.setCreateListener { player, _ -> ring = player }
    }

    private fun send(content: String) {
        PushServiceFactory.getCloudPushService().deliverMessage("", content)
        // Handling is posted to the main thread; without idling, the asserts would run before the
        // receiver acts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun invitation(): RoomDialogActivity {
        // The room name is sent with surrounding spaces, and the confirmed-invitation test expects
        // the room screen to show "r1", so the name is trimmed along the way.
        send("""{"type":"qiniu_join_room","data":{"roomName":" r1 ","userName":"u1","token":"tok1"}}""")
        // The invitation screen must already be ringing in a loop when it opens.
        return open(RoomDialogActivity::class.java).also { assertTrue(ring!!.isPlaying && ring!!.isLooping) }
    }

    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aRollCallNotificationToastsAndRings() {
        PushServiceFactory.getCloudPushService().deliverNotification("点名", "您有一次被点名", mapOf("pushId" to "c2"))
        shadowOf(Looper.getMainLooper()).idle()
        // The toast is the notification body with a fixed suffix appended.
        assertEquals("您有一次被点名，请尽快处理", ShadowToast.getTextOfLatestToast())
        assertTrue(ring!!.isPlaying && ring!!.isLooping)
    }

    @Test
    fun joinRoomEntersTheLiveRoomAndExitRoomLeavesIt() {
        send("""{"type":"join_room","data":{"room":808,"account":"u1","userSig":"sig"}}""")
        val live = open(JoinRoomActivity::class.java)
        waitUntil("the room") { live.findViewById<TextView>(R.id.tvRoom).text == "直播间 808" }
        assertEquals(808, ILiveRoomManager.getInstance().roomId)
        send("""{"type":"exit_room","data":{}}""")
        // exit_room takes effect within send's idle, so the screen is already finishing with no
        // extra wait.
        assertTrue(live.isFinishing)
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom)
    }

    @Test
    fun aConfirmedQiniuInvitationJoinsItsRoomAndQiniuExitRoomLeavesIt() {
        val invite = invitation()
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(invite.isFinishing)
        val room = open(RoomActivity::class.java)
        assertEquals("r1", room.findViewById<TextView>(R.id.tvRoomId).text)
        assertEquals("tok1", QNRTCManager.getJoinedRoomToken())
        send("""{"type":"qiniu_exit_room","data":{}}""")
        assertTrue(room.isFinishing)
        assertNull(QNRTCManager.getJoinedRoomToken())
    }

    @Test
    fun aRefusedQiniuInvitationClosesWithoutJoining() {
        val invite = invitation()
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(invite.isFinishing)
        // Refusing only closes the invitation; no room screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun otherAndUntypedMessagesAreIgnored() {
        send("""{"type":"other","data":{}}""")
        send("""{"data":{"room":1}}""")
        // Neither an unknown type nor a message without a type may start any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
