/*
 * Covers the main screen after sign-in: binding the push account, re-sending the stored profile,
 * the update prompt and switching tabs. It also covers the roll-call tab shown only for leaders,
 * pressing back twice to exit, location tracing for the signed-in user, and the mine tab's update
 * check and logout. openMain grants permissions, signs in and runs an optional hook before
 * building MainActivity, so the hook's server or SDK changes are in place when the screen starts.
 * The scripted newer version is cleared in a finally block so it cannot carry over into other
 * tests.
 */
package com.evrilin.smartcityadmin.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import cn.mihope.timekit.util.storage.Remember
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.baidu.location.LocationClient
import com.baidu.trace.LBSTraceClient
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.TraceManager
import com.evrilin.smartcityadmin.ui.home.HomeFragment
import com.evrilin.smartcityadmin.ui.start.LoginActivity
import com.evrilin.smartcityadmin.ui.start.click
import com.evrilin.smartcityadmin.ui.start.follow
import com.evrilin.smartcityadmin.ui.start.open
import com.evrilin.smartcityadmin.ui.start.type
import com.evrilin.smartcityadmin.ui.start.grantPermissions
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class MainTest : AppTest() {

    private fun openMain(phone: String, before: () -> Unit = {}): ActivityController<MainActivity> {
        grantPermissions()
        signIn(phone)
        before()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * These are the fragments whose views are currently shown; after each tab click exactly one
     * should be.
     */
    private fun MainActivity.shown(): List<Fragment> = supportFragmentManager.fragments.filter { it.view?.isShown == true }

    @Test
    fun mainScreenBindsPushResendsTheProfileChecksForUpdatesAndSwitchesTabs() {
        val main = try {
            openMain("13800000001") {
                // The server copy of the name is made stale, and the main screen re-sending the
                // stored profile restores it, as awaited below.
                server.find("users", "userId", "13800000001")!!.addProperty("userName", "旧名")
                PgyUpdateManager.setNewerVersion("{\"versionName\":\"2.0.0\",\"downloadURL\":\"http://127.0.0.1/app.apk\"}")
            }.get()
        } finally {
            // This runs even if building the screen throws, so later tests never see the newer
            // version.
            PgyUpdateManager.setNewerVersion(null)
        }

        // This user gets no roll-call tab.
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_name).visibility)
        waitUntil("the profile re-sent") { server.find("users", "userId", "13800000001")!!["userName"].asString == "张一" }
        // Requests carry the signed-in user in a header, which the app logs.
        assertTrue(ShadowLog.getLogsForTag("HEADER").any { it.msg == "userId -> 13800000001" })
        assertEquals("13800000001", PushServiceFactory.getCloudPushService().account)

        val update = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("发现新版本v2.0.0，赶紧来体验一下吧", update.findViewById<TextView>(android.R.id.message)!!.text)
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the download started by the positive button run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://127.0.0.1/app.apk", UpdateManagerListener.downloadedUrl)

        // Home is the only tab shown at start.
        assertTrue(main.shown().single() is HomeFragment)
        main.click(R.id.tv_check)
        assertTrue(main.shown().single() is CheckFragment)
        main.click(R.id.tv_mine)
        assertTrue(main.shown().single() is MineFragment)
        main.click(R.id.tv_home)
        assertTrue(main.shown().single() is HomeFragment)
    }

    @Test
    fun rollCallTabShowsForLeadersAndBackExitsOnlyWhenPressedTwiceWithin2Seconds() {
        val main = openMain("13800000002").get()
        // A leader gets the roll-call tab.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_name).visibility)
        main.onBackPressed()
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast())
        // This sleeps past the 2-second window in real time, so the next press counts as a new
        // first press.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // A third press inside the window exits.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun tracingRunsForTheSignedInUserWithANotificationOpeningTheMainScreen() {
        // Stopping first clears any tracing left by an earlier test.
        TraceManager.stop()
        LocationClient.setDeviceLocation(31.86, 117.28, "合肥市", "蜀山区", "长江西路", "")
        val first = openMain("13800000004")
        waitUntil("a traced point") { LBSTraceClient.points("13800000004").isNotEmpty() }
        val trace = TraceManager.traceClient!!.trace
        assertEquals("13800000004", trace.entityName)
        // The tracing notification's content intent opens the main screen.
        val opens = shadowOf(trace.notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("赵四", LBSTraceClient.entity("13800000004").entityDesc)
        // Success of the trace callback is reported through the crash reporter as a caught
        // exception, which the test reads back.
        assertTrue(CrashReport.caughtExceptions.any { it.message == "TraceCallback success 13800000004" })

        // Leaving the main screen stops tracing; the next user's main screen traces that user.
        first.pause().stop().destroy()
        // After the main screen is destroyed, no trace for the first user is left.
        assertFalse(TraceManager.traceClient?.trace?.entityName == "13800000004")
        openMain("13800000005")
        assertEquals("13800000005", TraceManager.traceClient!!.trace.entityName)
    }

    @Test
    fun mineShowsTheUserChecksForUpdatesAndLogsOutToAClearedLoginScreen() {
        grantPermissions()
        val login = open(LoginActivity::class.java)
        login.type(R.id.etAccount, "13800000003")
        login.type(R.id.etPassword, "123456")
        login.click(R.id.btnLogin)
        // The login screen finishes once sign-in succeeds, and then starts the main screen.
        waitUntil("the login") { login.isFinishing }
        val main = follow(login, MainActivity::class.java)
        main.click(R.id.tv_mine)
        val text = { id: Int -> main.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("王三", "13800000003", "督查员", "v1.9.4"),
            listOf(text(R.id.tvUserName), text(R.id.tvMobile), text(R.id.tvUserJob), text(R.id.tvVersion)))

        main.click(R.id.llCheckUpdate)
        // With no newer version scripted, the check ends with an up-to-date toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())

        main.click(R.id.tvLoginOut)
        val out = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, out.component!!.className)
        // Logout opens login in a cleared task, so the back button cannot return to the signed-out
        // main screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, out.flags)
        // The stored login user is reset to an empty string.
        assertEquals("", Remember.getString("login_user", ""))
    }
}
