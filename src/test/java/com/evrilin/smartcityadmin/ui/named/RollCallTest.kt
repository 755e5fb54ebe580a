/*
 * Tests roll calls. A leader's history tab on the main screen starts real-time or rotating calls
 * and ends them. A called member answers from a push notification with a recorded clip, which the
 * leader then plays back. The top-level helpers are shared: startedIntent drains the application's
 * started-activity queue up to the wanted class, and open builds that activity from the intent.
 * rows forces a fixed 1080 × 4000 layout so that every row exists as a child. Switching the
 * signed-in user partway through lets one test act as both caller and answerer over the same
 * server data.
 */
package com.evrilin.smartcityadmin.ui.named

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The intent of the next started [cls] (others started before it are passed over). */
fun startedIntent(cls: Class<*>): Intent {
    // This is the application-wide queue, so activities started by any screen are found here.
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        // Intents for other classes are consumed and dropped, and an empty queue fails the test
        // with the class name.
        val i = app.nextStartedActivity ?: throw AssertionError("${cls.simpleName} was not started")
        if (i.component?.className == cls.name) return i
    }
}

/** Opens [cls] with the intent the app started it with. */
fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, startedIntent(cls)).setup().get()

/** The laid-out rows of a list. */
fun rows(list: RecyclerView): List<View> {
    // Measuring and laying out explicitly creates the rows for newly bound data without waiting
    // for a frame.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/**
 * A missing id throws when its text is read.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

class RollCallTest : AppTest() {

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun nameTab(): NameFragment {
        // The roll-call tab attaches exactly one NameFragment, and single fails otherwise.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_name).performClick()
        return main.supportFragmentManager.fragments.filterIsInstance<NameFragment>().single()
    }

    private fun call(pushId: String) = server.find("calls", "pushId", pushId)

    // These are the user ids of everyone the call was sent to, in stored order.
    private fun userIds(call: JsonObject) = call.getAsJsonArray("rows").map { it.asJsonObject["userId"].asString }

    private fun answerScreen(pushId: String): AnswerNamedActivity {
        // This simulates opening the roll-call push with the pushId; idling the main looper lets
        // the app start the answer screen, which open then takes from the queue.
        PushServiceFactory.getCloudPushService().openNotification("点名", "您有一次被点名", mapOf("pushId" to pushId), null)
        shadowOf(Looper.getMainLooper()).idle()
        return open(AnswerNamedActivity::class.java)
    }

    // The three states are expected to be exclusive, so tests compare the result with a
    // one-element list.
    private fun shown(a: Activity) = listOf(R.id.llAnswerView, R.id.llAnswerFail, R.id.llNetError).filter { a.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun historyListsTheCallsAndOpensOneInViewMode() {
        signIn("13800000002")
        val tab = nameTab()
        // The history counts as loaded once it holds as many calls as the server.
        waitUntil("the calls") { tab.dataList.size == server.list("calls").size }
        val list = rows(tab.view!!.findViewById(R.id.recyclerView))
        assertEquals(listOf("实时点名(2人)", "实时点名(2人)"), list.map { it.text(R.id.tvNameTitle) })
        assertEquals("未应答：张一、吴八", list[0].text(R.id.tvNameNoAnswer))
        assertEquals("已应答：张一", list[1].text(R.id.tvNameAnswer))

        // A past call opens in view mode, with the rotating title and no start button.
        list[0].performClick()
        val past = open(TimelyCallNameActivity::class.java)
        assertEquals("轮询点名", past.supportActionBar!!.title)
        assertEquals(View.GONE, past.findViewById<View>(R.id.btnTimelyName).visibility)
        waitUntil("who was called") { rows(past.findViewById(R.id.recyclerView)).map { it.text(R.id.tvName) } == listOf("张一", "吴八") }

        tab.view!!.findViewById<View>(R.id.btnTimelyName).performClick()
        // The real-time button sends nameType 0 and the rotating button sends 1, while -1 stands
        // for a missing extra.
        assertEquals(0, startedIntent(TimelyCallNameActivity::class.java).getIntExtra("nameType", -1))
        tab.view!!.findViewById<View>(R.id.btnCircleNextName).performClick()
        assertEquals(1, startedIntent(TimelyCallNameActivity::class.java).getIntExtra("nameType", -1))
    }

    @Test
    fun aRealTimeCallGoesToEveryoneAndCanBeStopped() {
        signIn("13800000002")
        nameTab().view!!.findViewById<View>(R.id.btnTimelyName).performClick()
        val screen = open(TimelyCallNameActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the people") { rows(list).size == 2 }
        // In a real-time call every member starts ticked.
        assertEquals(listOf(true, true), rows(list).map { it.findViewById<CheckBox>(R.id.checkBox).isChecked })
        val button = screen.findViewById<Button>(R.id.btnTimelyName)
        button.performClick()
        waitUntil("the call") { button.text == "结束点名" }
        // Once the call starts, the checkboxes are hidden.
        waitUntil("the call's list") { rows(list).isNotEmpty() && rows(list).all { it.findViewById<View>(R.id.checkBox).visibility == View.GONE } }
        val sent = server.list("calls").last()
        assertEquals(listOf("13800000001", "13800000008"), userIds(sent))
        // A real-time call is stored with callType "0" and goes to both members.
        assertEquals("0", sent["callType"].asString)

        button.performClick()
        waitUntil("the end") { button.text == "已结束" }
        assertFalse(button.isEnabled)
        // Ending the call sets its status to "1" and disables the button for good.
        assertEquals("1", call(sent["pushId"].asString)["status"].asString)
    }

    @Test
    fun aCallStartedByOneIsAnsweredByAnotherAndTheFirstSeesTheAnswer() {
        signIn("13800000002")
        val tab = nameTab()
        val listed = { tab.dataList.size == server.list("calls").size }
        waitUntil("the calls") { listed() }
        tab.view!!.findViewById<View>(R.id.btnCircleNextName).performClick()
        val screen = open(TimelyCallNameActivity::class.java)
        val people = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the people") { rows(people).size == 2 }
        // Tapping one member's box leaves that member as the only one called.
        rows(people).first { it.text(R.id.tvName) == "张一" }.findViewById<View>(R.id.checkBox).performClick()
        val button = screen.findViewById<Button>(R.id.btnTimelyName)
        button.performClick()
        waitUntil("the call") { button.text == "结束点名" }
        val pushId = server.list("calls").last()["pushId"].asString
        waitUntil("the call in the history") { listed() }
        assertEquals(listOf("13800000001"), userIds(call(pushId)))
        // A rotating call is stored with callType "1".
        assertEquals("1", call(pushId)["callType"].asString)

        // 张一 opens the roll-call notification and answers with 2 s from the microphone
        signIn("13800000001")
        val answer = answerScreen(pushId)
        waitUntil("the answer view") { shown(answer) == listOf(R.id.llAnswerView) }
        // The call was just made, so the countdown begins at 14 minutes; remaining minutes are
        // rounded down.
        assertTrue(answer.findViewById<TextView>(R.id.tvTimer).text.startsWith("应答14分钟"))
        // The first tap starts recording, 2 seconds of looper time pass, and the second tap stops
        // the recording and sends it.
        answer.findViewById<View>(R.id.tvAction).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        answer.findViewById<View>(R.id.tvAction).performClick()
        waitUntil("the answer sent") { answer.isFinishing }
        assertEquals("应答成功", ShadowToast.getTextOfLatestToast())
        val size = call(pushId).getAsJsonArray("rows")[0].asJsonObject["userFile"].asJsonObject["fSize"].asLong
        // The size grows linearly with length: 44 + 2 × 88,200 = 176,444 bytes for the 2 seconds
        // recorded.
        assertEquals(44 + 2 * 88200L, size)

        // the caller sees the answer in the history and plays it back
        signIn("13800000002")
        (tab.view!!.findViewById<View>(R.id.refreshLayout) as RefreshLayout).autoRefresh()
        val history = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the answer listed") { rows(history)[0].text(R.id.tvNameAnswer) == "已应答：张一" }
        rows(history)[0].performClick()
        val seen = open(TimelyCallNameActivity::class.java)
        val answered = seen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("who answered") { rows(answered).size == 1 }
        // The voice tag asks for confirmation, and the positive button starts playback.
        rows(answered)[0].findViewById<View>(R.id.ivVoiceTag).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var play: Intent? = null
        // This polls the started-activity queue until a view intent appears, consuming any other
        // intents on the way.
        waitUntil("the playback") { play = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; play?.action == Intent.ACTION_VIEW }
        assertEquals("audio/*", play!!.type)
        // The played file has the same size as the uploaded clip.
        assertEquals(size, File(play!!.data!!.path!!).length())
    }

    @Test
    fun anAnswerIsOpenFor15MinutesAfterTheCallAndANetworkFailureCanBeRetried() {
        signIn("13800000001")
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // A call made 16 minutes ago is past the 15-minute window, so only the closed view shows.
        call("c2").addProperty("callTime", fmt.format(Date(System.currentTimeMillis() - 16 * 60_000L)))
        val late = answerScreen("c2")
        waitUntil("the closed view") { shown(late) == listOf(R.id.llAnswerFail) }

        // At 13 minutes the call is inside the window again.
        call("c2").addProperty("callTime", fmt.format(Date(System.currentTimeMillis() - 13 * 60_000L)))
        // The screen is opened while requests fail, so it shows the network-error state.
        val offline = offline {
            answerScreen("c2").also { a -> waitUntil("the network error") { shown(a) == listOf(R.id.llNetError) } }
        }
        // The retry runs after offline has returned, so it loads the answer view.
        offline.findViewById<View>(R.id.btnTry).performClick()
        waitUntil("the answer view") { shown(offline) == listOf(R.id.llAnswerView) }
        // About 2 minutes remain, minus the seconds already spent, so the rounded-down countdown
        // reads 1 minute.
        assertTrue(offline.findViewById<TextView>(R.id.tvTimer).text.startsWith("应答1分钟"))
    }
}
