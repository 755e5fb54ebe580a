/*
 * Walks a cold start through the real activities under Robolectric. open builds and fully sets up
 * a screen; follow takes the intent the previous screen started, checks its target class and opens
 * it. Between screens waitUntil runs the main looper until the next step has happened, since the
 * splash delay, the guide page and the login reply all arrive as looper work.
 */
package com.evrilin.smartcityadmin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.evrilin.smartcityadmin.ui.start.LoginActivity
import com.evrilin.smartcityadmin.ui.start.SplashActivity
import com.evrilin.smartcityadmin.ui.start.UserGuideActivity
import com.xw.repo.XEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a launcher would (the Application from the manifest, SplashActivity from a
 * MAIN/LAUNCHER intent) and walks splash -> guide -> login -> main with an account of the
 * stand-in server's data, printing each screen it reaches. The README's start command runs it.
 */
class LaunchTest : AppTest() {

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so its
     * title and views are ready.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        println("screen: ${cls.simpleName} \"${activity.title}\"")
        return activity
    }

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails if the screen started another activity; if it started none, intent is null and
        // this line throws.
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    @Test
    fun launcherReachesTheMainScreenThroughGuideAndLogin() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = open(SplashActivity::class.java, launch)
        waitUntil("the splash's 2 s", 5_000) { splash.isFinishing }

        val guide = follow(splash, UserGuideActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        // This is the third page. ViewPager keeps only nearby pages as children, so the button is
        // sought among them and counts only once shown.
        pager.currentItem = 2
        val open = { (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.tvNowOpen) }.firstOrNull { it.isShown } }
        waitUntil("the last guide page's button") { open() != null }
        open()!!.performClick()

        val login = follow(guide, LoginActivity::class.java)
        login.findViewById<XEditText>(R.id.etAccount).setText("13800000002")
        login.findViewById<XEditText>(R.id.etPassword).setText("123456")
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // The login screen finishes after handling the reply, so isFinishing marks the reply's
        // arrival.
        waitUntil("the login reply") { login.isFinishing }

        val main = follow(login, MainActivity::class.java)
        // Confirms the login stored the server's record for the typed account in UserManager.
        assertTrue(UserManager.isLogin())
        assertEquals("13800000002", UserManager.user?.userId)
        println("signed in as ${UserManager.user?.userName} (${UserManager.getJob()}) on ${main.javaClass.simpleName}")
    }
}
