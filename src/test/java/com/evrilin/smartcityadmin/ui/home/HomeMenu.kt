package com.evrilin.smartcityadmin.ui.home

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the main screen for the signed-in user and taps the home menu entry tagged [tag]; gives the screen it starts. */
fun AppTest.openFromHome(tag: Int): ActivityController<out Activity> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val grid = main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
    for (i in 0 until grid.adapter!!.itemCount) {
        grid.scrollToPosition(i)
        waitUntil("the home menu") { grid.childCount > 0 }
        tap(grid, rowsOf(grid).firstOrNull { it.tag == tag } ?: continue)
        return follow(main)
    }
    throw AssertionError("no home menu entry $tag")
}

/** Opens the screen [from] started last, with the intent it built. */
@Suppress("UNCHECKED_CAST")
fun follow(from: Activity): ActivityController<out Activity> {
    val intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
}

fun rowsOf(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

/** A finger's tap in the middle of [row], a child of [list]. */
fun tap(list: RecyclerView, row: View) {
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
}
