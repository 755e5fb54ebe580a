/*
 * Drives the road-inspection screens under Robolectric against the test server's data. A signed-in
 * staff member opens the round list from home, picks a round and checks in at its points by
 * handing a scanned code back from the scanner activity. The helpers read RecyclerView rows as
 * joined texts and replay a scan through the points screen's menu and activity result. They also
 * build an intent for a whole-day round that starts at local midnight. Tests change server records
 * before opening screens, then wait for each asynchronous load before asserting rows, map overlays
 * and stored scan records.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polyline
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection
import com.evrilin.smartcityadmin.ui.home.follow
import com.evrilin.smartcityadmin.ui.home.openFromHome
import com.evrilin.smartcityadmin.ui.home.rowsOf
import com.evrilin.smartcityadmin.ui.home.tap
import com.evrilin.smartcityadmin.ui.home.text
import com.evrilin.smartcityadmin.ui.zxing.ZxingActivity2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * Tests compare childCount with the full number of rows, which relies on every row of these short
 * lists fitting on this tall screen.
 */
@Config(qualifiers = "h1000dp")
class RoadTest : AppTest() {

    /**
     * The rounds, points and line screens all use the same recyclerView id, so this one lookup
     * serves each of them.
     */
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Each row becomes the texts of the given ids joined by single spaces; for example, tvName and
     * tvAction give "长江路中段 已完成". A null text throws at the !!.
     */
    private fun Activity.rows(vararg ids: Int) = rowsOf(list()).map { row -> ids.joinToString(" ") { row.text(it)!! } }

    /** Taps the scan menu of the points screen, shows the camera [code] (null: the camera fails) and hands the result back. */
    private fun scan(points: Activity, code: String?) {
        // The menu tap must start the scanner for a result, and the captured request is used both
        // to build the camera screen and to route its result back.
        shadowOf(points).clickMenuItem(R.id.action_start)
        val asked = shadowOf(points).nextStartedActivityForResult
        // The camera outcome is scripted before the scanner is built, so it is delivered as soon
        // as that screen starts.
        if (code == null) QRCodeView.supplyCameraError() else QRCodeView.supplyScan(code)
        val camera = Robolectric.buildActivity(ZxingActivity2::class.java, asked.intent).setup()
        // The scanner finishes by itself after reading a code or an error, and its result code and
        // data are only read after that.
        waitUntil("the scanner") { camera.get().isFinishing }
        // Handing back the original request intent lets Robolectric match the result to the
        // request the points screen made.
        shadowOf(points).receiveResult(asked.intent, shadowOf(camera.get()).resultCode, shadowOf(camera.get()).resultIntent)
        camera.pause().stop().destroy()
    }

    /** Today's round of 长江路全天巡查 (00:00-23:59) as the task list hands it on. */
    private fun todaysRound(): Intent {
        // This is local midnight today, with hour, minute, second and millisecond all zeroed.
        val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // 1439 minutes is 23:59, so the window is day to day + 1439 × 60000 = day + 86,340,000 ms.
        return Intent().putExtra("inspection", RoadInspection(inspectionId = "i1", name = "长江路", startTime = day, endTime = day + 1439 * 60000L))
    }

    @Test
    fun staffListsTheRoundsOfNowOrAllTasks() {
        signIn("13800000001")
        // 淮河路早间巡查's daily window is moved two hours away from now
        val away = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) }.run { "%02d:%02d".format(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE)) }
        // Setting from and to to the same time two hours ahead leaves i2 with no window at the
        // current moment, so only the other round counts as current.
        server.find("inspections", "id", "i2").run { addProperty("from", away); addProperty("to", away) }
        val tours = openFromHome(108).get()
        // Only the round that is open now is listed at first.
        waitUntil("the rounds of now") { tours.list().childCount == 1 }
        assertEquals(listOf("长江路 长江路全天巡查 张一 33.0%"), tours.rows(R.id.tvName, R.id.tvName2, R.id.tvDesc, R.id.tvPercent))
        // The start menu item switches the list from the current rounds to all tasks.
        shadowOf(tours).clickMenuItem(R.id.action_start)
        waitUntil("all tasks") { tours.list().childCount == 2 }
        assertEquals(listOf("淮河路早间巡查", "长江路全天巡查"), tours.rows(R.id.tvName2).sorted())
        refreshFails(tours.findViewById(R.id.refreshLayout))
    }

    @Test
    fun checkInAtAPointMarksItDone() {
        signIn("13800000001")
        // The faked location fix supplies the coordinates and address parts that are stored with
        // the scan later.
        LocationClient.setDeviceLocation(31.8621, 117.303, "合肥市", "庐阳区", "长江路", "长江路中段")
        val tourScreen = openFromHome(108)
        val tours = tourScreen.get()
        waitUntil("the rounds") { tours.list().childCount > 0 }
        tap(tours.list(), rowsOf(tours.list()).first { it.text(R.id.tvName2) == "长江路全天巡查" })
        // The list screen is paused while the points screen runs, so resuming it later goes
        // through the reload that the last step waits for.
        tourScreen.pause()
        val points = follow(tours).get()
        waitUntil("the points") { points.list().childCount == 3 }
        assertEquals(listOf("已完成", "未完成", "未完成"), points.rows(R.id.tvAction))
        val map = points.findViewById<MapView>(R.id.mapView).map
        // The expected marker positions are the server's points of round i1, in server order, so
        // the map must add markers and the polyline in that same order.
        val spots = server.list("points").filter { it["inspection_id"].asString == "i1" }.map { it["latitude"].asDouble to it["longitude"].asDouble }
        assertEquals(spots, map.overlays.filterIsInstance<Marker>().map { it.position.latitude to it.position.longitude })
        // Marker titles carry each point's status, the same text the rows show.
        assertEquals(listOf("已完成", "未完成", "未完成"), map.overlays.filterIsInstance<Marker>().map { it.title })
        assertEquals(spots, map.overlays.filterIsInstance<Polyline>().single().points.map { it.latitude to it.longitude })

        // p2 is the second point, shown as undone before this scan.
        scan(points, "p2")
        waitUntil("the reload") { points.rows(R.id.tvAction) == listOf("已完成", "已完成", "未完成") }
        val record = server.find("scans", "task_id", "p2")
        // The stored place joins city, district and street with no separator and leaves out the
        // street-number part, and isnormal is stored as "0".
        assertEquals(listOf("13800000001", "31.8621", "117.303", "合肥市庐阳区长江路", "0"),
                listOf("user_id", "latitude", "longitude", "place", "isnormal").map { record[it].asString })
        assertEquals("长江路中段 已完成", points.rows(R.id.tvName, R.id.tvAction)[1])

        tourScreen.resume()
        // One done point of three showed 33.0% and two now show 67.0%, so the percentage is
        // rounded to a whole number before it is formatted with one decimal.
        waitUntil("the list on return") { tours.rows(R.id.tvName2, R.id.tvPercent).contains("长江路全天巡查 67.0%") }
    }

    @Test
    fun aCodeOfNoPointOrAFailedCameraChecksNothingIn() {
        signIn("13800000001")
        // The points screen is opened directly with today's round, skipping the round list.
        val points = Robolectric.buildActivity(RoadPointActivity::class.java, todaysRound()).setup().get()
        waitUntil("the points") { points.list().childCount == 3 }
        // A code that matches none of the round's points is refused with a toast.
        scan(points, "not a point")
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该二维码不是本任务的巡查点" }
        // A null code makes the scripted camera fail, which gives the parse-failure toast.
        scan(points, null)
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast())
        // Only the seeded scan remains, because neither attempt stored a record or changed a
        // status.
        assertEquals(1, server.list("scans").size)
        assertEquals(listOf("已完成", "未完成", "未完成"), points.rows(R.id.tvAction))
    }

    @Test
    fun olderPointListOpensFromItsStart() {
        signIn("13800000001")
        // The line list takes the same round intent, and its first row is the round's starting
        // point, already done.
        val lines = Robolectric.buildActivity(RoadLineListActivity::class.java, todaysRound()).setup().get()
        waitUntil("the points") { lines.list().childCount == 3 }
        assertEquals("长江路 长江路西口 已完成", lines.rows(R.id.tvLineName, R.id.tvTaskName, R.id.tvAction)[0])
    }
}
