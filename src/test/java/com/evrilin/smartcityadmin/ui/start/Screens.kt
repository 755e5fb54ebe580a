package com.evrilin.smartcityadmin.ui.start

import android.Manifest
import android.app.Activity
import android.view.View
import com.xw.repo.XEditText
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Grants the dangerous permissions the manifest declares, as a user would on the splash. */
fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

/** Opens the screen [from] started last, checking it is [cls]. */
fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun Activity.type(id: Int, text: String) = findViewById<XEditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()
