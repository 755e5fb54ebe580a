package com.evrilin.smartcityadmin.ui.cases

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Steps the home and case screens' tests share; screens opened are destroyed after each test (off the event bus). */
abstract class CasesTest : AppTest() {
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

    @After
    fun close() = opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /** Signs [phone] in with the server's login reply (org included), as LoginActivity does. */
    fun login(phone: String) = UserManager.onLogin(
        appApi.login(RequestInfo(mapOf<String, Any?>("userId" to phone, "passWord" to "123456"))).blockingFirst().content)

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Opens the screen [from] has just started, checking it is a [cls]. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /** Adds [n] copies of case [id] to the server's data, each a minute older. */
    fun copies(id: String, n: Int) = synchronized(server) {
        val c = server.find("cases", "caseId", id)!!
        for (i in 1..n) server.db().getAsJsonArray("cases").add(c.deepCopy().apply {
            addProperty("caseId", "9%05d".format(i))
            addProperty("caseTime", (c["caseTime"].asLong - i * 60_000L).toString())
        })
    }

    /** Lays out the window holding [v] on a tall screen, so every list row has a view. */
    fun layout(v: View) = v.rootView.run {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    fun list(v: View): RecyclerView = v.findViewById(R.id.recyclerView)

    fun list(a: Activity) = list(a.window.decorView)

    fun count(a: Activity) = list(a).adapter!!.itemCount

    fun row(rv: RecyclerView, pos: Int): View {
        layout(rv)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Taps row [pos] of [rv] as a finger would. */
    fun tap(rv: RecyclerView, pos: Int) {
        val v = row(rv, pos)
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + action * 20, action, v.left + v.width / 2f, v.top + v.height / 2f, 0))
        idle()
    }

    /** Runs the main looper, [ms] on (a user's pause). */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    /** Answers the camera / gallery request [from] has just made with [media]. */
    fun pick(from: Activity, vararg media: LocalMedia) {
        PictureSelector.supplyNext(media.toList())
        val req = shadowOf(from).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, req.intent).create().get()
        shadowOf(from).receiveResult(req.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** A file the camera or recorder wrote (PictureMimeType [mime]: 1 image, 2 video, 3 audio). */
    fun media(name: String, mime: Int) = LocalMedia().apply {
        path = File(createTempDir(), name).apply { writeText(name) }.path
        mimeType = mime
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
}
