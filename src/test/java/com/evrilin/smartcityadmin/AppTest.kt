package com.evrilin.smartcityadmin

import android.os.Looper
import com.baidu.location.LocationClient
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.net.URL

/**
 * Base of the app's Robolectric tests: the stand-in server listening where the app's own setting
 * (R.string.server_base_url) points, its data reloaded before each test, nobody signed in, and a
 * way to wait for replies that the app receives on a background thread and hands to the main
 * looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        private var running: StandInServer? = null
    }

    val server: StandInServer get() = running!!

    @Before
    fun startServer() {
        if (running == null) {
            val url = URL(RuntimeEnvironment.getApplication().getString(R.string.server_base_url))
            running = StandInServer().start(url.port)
        }
        server.reset()
        UserManager.user = null
        LocationClient.clearDeviceLocation()
    }

    /** Signs [phone] in as a login would, with the server's record of that user. */
    fun signIn(phone: String): User {
        val user = Gson().fromJson(server.find("users", "userId", phone), User::class.java)
        UserManager.onLogin(user)
        return user
    }

    /** Runs the main looper until [done] holds, or fails after [millis] ms. */
    fun waitUntil(what: String, millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs [block] with the server down, as when the network fails, then starts it again. */
    fun <T> offline(block: () -> T): T {
        server.stop()
        try {
            return block()
        } finally {
            server.start(server.port())
        }
    }

    /** A pull-to-refresh of [layout] that fails on the network ends, says so, and can be pulled again. */
    fun refreshFails(layout: SmartRefreshLayout) {
        offline {
            ShadowToast.reset()
            assertTrue(layout.autoRefresh())
            waitUntil("the failed refresh to end") { ShadowToast.getTextOfLatestToast() == "加载失败" }
        }
        assertTrue(layout.autoRefresh())
    }
}
