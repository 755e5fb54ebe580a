package com.evrilin.smartcityadmin.ui.start

import android.Manifest
import com.evrilin.smartcityadmin.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun splashOpensTheGuideWhenNobodyIsSignedIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil("the guide", 5_000) { splash.isFinishing }
        assertEquals(UserGuideActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
