/*
 * Drives the main screen's attendance tab. The device location and trace points are seeded through
 * LocationClient and LBSTraceClient, and signs are added to the fake server before the screen
 * opens. The tests cover signing in and out at the device's position, team markers and sign
 * buttons by role, a leader listing a chosen user's signs from a chosen date, and track playback
 * over chosen dates or the last 12 hours. Pages are reached by clicking the bottom tab and then a
 * sub-tab, and each page is found as CheckFragment's only child of the wanted type. Rows are read
 * by laying out a list and flattening each row's TextView texts.
 */
package com.evrilin.smartcityadmin.ui.check

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.TextureMapView
import com.baidu.trace.LBSTraceClient
import com.baidu.trace.api.track.TrackPoint
import com.baidu.trace.model.LatLng
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.cases.check.CheckUserFragment
import com.evrilin.smartcityadmin.ui.home.HomeFragment
import com.evrilin.smartcityadmin.ui.main.CheckFragment
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The attendance tab: sign in / out, attendance records and track playback. */
class AttendanceTest : AppTest() {

    /**
     * The device's location description in the sign tests; each sign made there is recognised by
     * this text.
     */
    private val place = "长江西路100号附近"

    private fun openMain(phone: String): MainActivity {
        signIn(phone)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Each call builds a new MainActivity for the signed-in account; permissions are granted
        // first so location and storage need no prompt.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun check(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<CheckFragment>().single()

    /** Opens the attendance tab, then its sub-tab [sub] (tvMap, tvCheck, tvTrack); gives that page. */
    private inline fun <reified T : Fragment> tab(main: MainActivity, sub: Int): T {
        main.findViewById<View>(R.id.tv_check).performClick()
        check(main).view!!.findViewById<View>(sub).performClick()
        // The reified type lets filterIsInstance pick the page of type T among the tab's children;
        // single fails if that page is missing or duplicated.
        return check(main).childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Joins a row's TextView texts with spaces, depth first; any other leaf view adds an empty
     * string.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /** The rows of a list as a screen lays them out. */
    private fun rows(list: RecyclerView): List<String> {
        // Measuring and laying out at 720 × 4000 binds the rows; only rows laid out as children
        // are returned, so a list taller than 4000 px would be cut off.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    private fun tapRow(list: RecyclerView, text: String) {
        // Taps the first row whose text contains the given text; a down and an up 10 px inside its
        // corner make a click.
        val row = list.getChildAt(rows(list).indexOfFirst { text in it })
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.left + 10f, row.top + 10f, 0))
    }

    /** Taps the page's user field and picks [name] from the user list it opens. */
    private fun pickUser(host: Fragment, name: String) {
        val page = host.view!!
        page.findViewById<View>(R.id.tvCheckUser).performClick()
        // The user list is a child fragment that appears only after the click, so it is looked up
        // afresh on each try.
        val list = { host.childFragmentManager.fragments.filterIsInstance<CheckUserFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("the users") { list()?.let { l -> rows(l).any { name in it } } == true }
        tapRow(list()!!, name)
        waitUntil("$name chosen") { page.findViewById<TextView>(R.id.tvCheckUser).text == name }
    }

    private fun ago(minutes: Int): Calendar = Calendar.getInstance().apply { add(Calendar.MINUTE, -minutes) }

    /**
     * Sets the hour and minute on the day that many days back; the seconds stay those of the
     * current time.
     */
    private fun day(daysAgo: Int, hour: Int = 0, minute: Int = 0): Calendar = Calendar.getInstance().apply {
        add(Calendar.DATE, -daysAgo)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }

    /** Taps a date field and picks the day [daysAgo] in the dialog it opens. */
    private fun pickDate(field: View, daysAgo: Int) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val c = day(daysAgo)
        // Calendar months are zero-based on both sides, so the picked value passes straight
        // through.
        dialog.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Signs are matched on the person and on a stored yyyyMMdd string for the day.
     */
    private fun signs(phone: String, day: Calendar) = server.list("signs").filter {
        it["signPerson"].asString == phone && it["yyyyMMdd"].asString == SimpleDateFormat("yyyyMMdd").format(day.time)
    }

    /** Waits until [list] shows [signs]' places in their order, the answer of the request that asked for them. */
    private fun waitForSigns(what: String, list: RecyclerView, signs: List<JsonObject>) =
        waitUntil(what) { rows(list).map { it.substringAfter("】").trim() } == signs.map { it["signAddr"].asString } }

    /** Seeds [entity]'s trace with points at the given times, 0.001 degrees apart. */
    private fun trace(entity: String, vararg times: Calendar): List<Pair<Double, Double>> {
        // points(entity) gives a mutable list, and clearing it removes earlier seeds for the same
        // entity.
        val points = LBSTraceClient.points(entity)
        points.clear()
        // Point i sits at 31.80 + i/1000, 117.20 + i/1000 (so the third is at 31.802, 117.202),
        // with its time in whole seconds.
        times.forEachIndexed { i, t -> points.add(TrackPoint(LatLng(31.80 + i / 1000.0, 117.20 + i / 1000.0), t.timeInMillis / 1000, null)) }
        return points.map { it.location.latitude to it.location.longitude }
    }

    /**
     * Null when the map has no polyline or more than one.
     */
    private fun track(page: View) = page.findViewById<MapView>(R.id.mapView).map.overlays.filterIsInstance<Polyline>()
        .singleOrNull()?.points?.map { it.latitude to it.longitude }

    @Test
    fun staffSignInThenOutAtTheirPositionAndTodaysCountRises() {
        LocationClient.setDeviceLocation(31.87, 117.28, "合肥市", "蜀山区", "长江西路", place)
        val main = openMain("13800000001")
        val records = tab<YuanGongKaoQinFragment>(main, R.id.tvCheck).view!!
        val count = records.findViewById<TextView>(R.id.tvKaoQinCount)
        // The fake server already holds one sign for this user today, made at another place.
        waitUntil("today's count") { count.text == "今天共签到1次" }
        assertEquals(1, signs("13800000001", day(0)).size)
        assertTrue(rows(records.findViewById(R.id.recyclerView)).single().contains("长江路12号附近"))

        val page = tab<CheckMapFragment>(main, R.id.tvMap).view!!
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The page's address is the description of the device location set above.
        waitUntil("the position") { page.findViewById<TextView>(R.id.tvCurrentAddress).text == place }
        waitForSigns("today's first list", list, signs("13800000001", day(0)))

        page.findViewById<View>(R.id.tvSignIn).performClick()
        waitUntil("the sign-in") { ShadowToast.getTextOfLatestToast() == "签到成功" }
        // After signing in, exactly one sign-in row at this place appears, and the count text goes
        // from 1 to 2.
        waitUntil("today's list with the sign-in") { rows(list).count { "【签到】" in it && place in it } == 1 }
        waitUntil("the raised count") { count.text == "今天共签到2次" }
        page.findViewById<View>(R.id.tvSignOut).performClick()
        waitUntil("today's list with the sign-out") { rows(list).count { "【签退】" in it && place in it } == 1 }

        val mine = server.list("signs").filter { it["signAddr"].asString == place }
        // A sign-in is stored with statusflag 0 and a sign-out with 1; the sign-out carries the
        // user and the position, with latitude as X and longitude as Y.
        assertEquals(listOf("0", "1"), mine.map { it["statusflag"].asString })
        assertEquals(listOf("13800000001", "31.87", "117.28"), listOf("signPerson", "signAddrX", "signAddrY").map { mine[1][it].asString })
        // The list shows every sign made today, the seeded one included.
        assertEquals(signs("13800000001", day(0)).size, rows(list).size)
    }

    @Test
    fun teamMarkersForJobs2To6AndNoSignButtonsForMasters() {
        // Staff see no team markers, the leader sees 2 and the third account 3; only the third
        // account has its sign buttons hidden.
        for ((phone, markers, buttons) in listOf(Triple("13800000001", 0, View.VISIBLE),
                Triple("13800000002", 2, View.VISIBLE), Triple("13800000003", 3, View.GONE))) {
            val page = tab<CheckMapFragment>(openMain(phone), R.id.tvMap).view!!
            val overlays = { page.findViewById<TextureMapView>(R.id.textureMap).map.overlays }
            waitUntil("$phone's team") { overlays().size == markers }
            assertEquals(buttons, page.findViewById<View>(R.id.tvSignIn).visibility)
            assertEquals(buttons, page.findViewById<View>(R.id.tvSignOut).visibility)
            if (phone == "13800000002")
                // One of the leader's markers is a named team member at latitude 31.8651.
                assertTrue(overlays().any { it is Marker && it.title == "吴八" && it.position.latitude == 31.8651 })
        }
    }

    @Test
    fun leaderListsAChosenUsersSignsFromAChosenDate() {
        // the leader's own sign of today, so that the page's first list can be told from the next ones
        val own = JsonObject().apply {
            addProperty("signPerson", "13800000002")
            addProperty("signAddr", "长江路1号附近")
            addProperty("statusflag", "0")
            addProperty("signTime", System.currentTimeMillis())
        }
        // The server data is changed under the server's lock, like the other seeding helpers do.
        synchronized(server) { server.db().getAsJsonArray("signs").add(own) }
        val leader = tab<LeaderFragment>(openMain("13800000002"), R.id.tvCheck)
        val page = leader.view!!
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The leader's page starts on the leader's own name, showing only the sign added above.
        assertEquals("李二", page.findViewById<TextView>(R.id.tvCheckUser).text)
        waitForSigns("李二's signs today", list, listOf(own))
        pickUser(leader, "吴八")
        waitForSigns("吴八's signs today", list, signs("13800000008", day(0)))

        pickDate(page.findViewById(R.id.tvStartDate), 1)
        val expected = signs("13800000008", day(1))
        // The fake data holds two signs for this user yesterday; the list must show exactly those,
        // the second being a sign-out.
        assertEquals(2, expected.size)
        waitForSigns("吴八's signs since yesterday", list, expected)
        assertTrue(rows(list)[1].contains("【签退】"))
    }

    @Test
    fun homeTrackMenuShowsAUsersLatestPointThenTheirTrackOverTheChosenDates() {
        // Three points three days ago, at 9:00, 9:10 and 9:20.
        val seeded = trace("13800000008", day(3, 9), day(3, 9, 10), day(3, 9, 20))
        val main = openMain("13800000002")
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The home menu's track entry opens the attendance tab's TrackFragment, with the date row
        // shown and the start date set to today.
        tapRow(home.view!!.findViewById(cn.mihope.timekit.R.id.recyclerView), "行动轨迹")
        val host = { check(main).childFragmentManager.fragments.filterIsInstance<TrackFragment>().singleOrNull() }
        waitUntil("the track page") { host()?.view != null }
        val page = host()!!.view!!
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llCheckDate).visibility)
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), page.findViewById<TextView>(R.id.tvStartDate).text)

        pickUser(host()!!, "吴八")
        val overlays = { page.findViewById<MapView>(R.id.mapView).map.overlays }
        // Choosing a user first shows only a marker at their latest point, seeded[2].
        waitUntil("吴八's latest point") { overlays().singleOrNull { it is Marker }?.let { (it as Marker).position.latitude to it.position.longitude } == seeded[2] }

        pickDate(page.findViewById(R.id.tvStartDate), 3)
        // Moving the start date back three days draws the whole seeded track as one polyline.
        waitUntil("吴八's track") { track(page) == seeded }
    }

    @Test
    fun trackCoversWholeChosenDaysThenANewlyChosenUsersLast12Hours() {
        // more points than one page of 5000 holds
        val more = Array(4998) { day(1, 11).apply { add(Calendar.SECOND, it) } }
        // 4998 points one second apart from 11:00 yesterday, plus four more, make 5002 points, so
        // the track must be fetched over more than one page.
        val own = trace("13800000002", day(5, 10), day(5, 10, 30), day(1, 10), day(1, 10, 30), *more)
        val other = trace("13800000008", day(5, 11), ago(120), ago(60))
        val host = tab<TrackFragment>(openMain("13800000002"), R.id.tvTrack)
        val page = host.view!!

        pickDate(page.findViewById(R.id.tvStartDate), 5)
        // A start five days ago and an end of today cover every seeded point, in time order.
        waitUntil("the track from 5 days ago to today") { track(page) == own }
        pickDate(page.findViewById(R.id.tvEndDate), 5)
        // Setting the end date to the same day keeps only that day's two points.
        waitUntil("the track of that one day") { track(page) == own.take(2) }
        pickUser(host, "吴八")
        // Choosing another user drops the chosen dates, so only the two points within the last 12
        // hours remain.
        waitUntil("吴八's last 12 hours' track") { track(page) == other.drop(1) }
    }

    @Test
    fun staffTrackIsTheirOwnLast12HoursWithoutFilters() {
        val seeded = trace("13800000001", day(2, 10), ago(120), ago(60))
        val page = tab<TrackFragment>(openMain("13800000001"), R.id.tvTrack).view!!
        assertEquals(View.GONE, page.findViewById<View>(R.id.llCheckDate).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.llCheckUser).visibility)
        // The point from two days ago falls outside the 12 hours and is dropped.
        waitUntil("the last 12 hours' track") { track(page) == seeded.drop(1) }
    }
}
