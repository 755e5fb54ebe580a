/*
 * Exercises the non-motor vehicle screens for a staff member who signs in with an organisation. It
 * covers the dashboard chart, scanning a vehicle code, vehicle detail, and recording a violation
 * with location, type and photo. It also covers the paged case list, case detail and the vehicle
 * list. Camera and storage permissions are granted before sign-in, so screens that need them open
 * without a prompt. Two helpers chain screens: vehicle opens the detail for an id and waits for it
 * to load, and cases opens whatever the previous screen started last as the case list. Tests that
 * edit the shared server data do so while holding its lock.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.mihope.timekit.util.string.DateUtil
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.home.open
import com.evrilin.smartcityadmin.ui.home.openFromHome
import com.evrilin.smartcityadmin.ui.home.pickInDialog
import com.evrilin.smartcityadmin.ui.home.rowsOf
import com.evrilin.smartcityadmin.ui.home.runForResult
import com.evrilin.smartcityadmin.ui.home.signInWithOrg
import com.evrilin.smartcityadmin.ui.home.supplyPhoto
import com.evrilin.smartcityadmin.ui.home.text
import com.evrilin.smartcityadmin.ui.home.titles
import com.evrilin.smartcityadmin.ui.zxing.ZxingActivity2
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.JsonArray
import com.luck.picture.lib.PictureSelectorActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that every row of the short lists is laid out. */
@Config(qualifiers = "h1000dp")
class UnVehicleTest : AppTest() {

    /**
     * The getter returns the Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun staffOfTheVehicleSquad() {
        // Permissions are granted before sign-in so the screens opened later never stop at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signInWithOrg("13800000001")
    }

    private fun vehicle(id: String) =
            open<UnVehicleDisplayActivity>(Intent(app, UnVehicleDisplayActivity::class.java).putExtra("extra_id", id)).also {
                // The name field stays empty until the vehicle has loaded, so a non-empty name
                // marks the load as done.
                waitUntil("the vehicle") { text(it.window.decorView, R.id.tvName).isNotEmpty() }
            }

    private fun cases(from: Activity): Pair<UnVehicleQueryListActivity, RecyclerView> {
        // This takes the next activity started by from, so the caller must have just triggered the
        // case list.
        val screen = open<UnVehicleQueryListActivity>(shadowOf(from).nextStartedActivity)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for the first row ensures the first page has arrived before rows are read.
        waitUntil("the cases") { list.childCount > 0 }
        return screen to list
    }

    @Test
    fun dashboardFromTheHomeMenuChartsCountsScansAVehicleAndListsAllCases() {
        val main = (openFromHome(109).get() as UnVehicleMainActivity)
        val chart = main.findViewById<BarChart>(R.id.chart)
        // The chart shows two bars, each with value 3.
        waitUntil("the counts") { chart.data.dataSets[0].values.map { it.y } == listOf(3f, 3f) }
        // The bars sit at x 1 and 2.
        assertEquals(listOf(1f, 2f), chart.data.dataSets[0].values.map { it.x })

        main.findViewById<View>(R.id.btnQuery).performClick()
        // The scanner the button started reads v2 and finishes; main then starts the detail screen
        // for that id.
        runForResult<ZxingActivity2>(main) {
            QRCodeView.supplyScan("v2")
            waitUntil("the scan") { it.isFinishing }
        }
        val scanned = shadowOf(main).nextStartedActivity
        assertEquals(UnVehicleDisplayActivity::class.java.name, scanned.component!!.className)
        assertEquals("v2", scanned.getStringExtra("extra_id"))

        // The dashboard's query menu lists every case, not one vehicle's cases.
        shadowOf(main).clickMenuItem(R.id.action_query)
        val (_, list) = cases(main)
        assertEquals(listOf("车辆停放在盲道", "车辆逆行", "车辆占用人行道"), titles(list))
    }

    @Test
    fun vehicleDetailShowsEveryFieldAndLeadsToRecordingAndItsCases() {
        val shown = vehicle("v1")
        assertEquals(listOf("快递电动三轮车", "东城一中队", "郑一", "13700000001", "长江路18号", "蓝色", "DC0001", "快递网点车辆"),
                listOf(R.id.tvName, R.id.tvOrgName, R.id.tvManName, R.id.tvManPhone, R.id.tvAddress, R.id.tvColor, R.id.tvNo, R.id.tvRemark)
                        .map { text(shown.window.decorView, it) })

        shown.findViewById<View>(R.id.btnAdd).performClick()
        // The add screen takes the vehicle id under the key ID, unlike the detail screen's
        // extra_id.
        val add = shadowOf(shown).nextStartedActivity
        assertEquals(UnVehicleQueryAddActivity::class.java.name, add.component!!.className)
        assertEquals("v1", add.getStringExtra("ID"))

        // From a vehicle's detail, the case list holds only that vehicle's cases.
        shadowOf(shown).clickMenuItem(R.id.action_query)
        val (_, list) = cases(shown)
        assertEquals(listOf("车辆停放在盲道", "车辆占用人行道"), titles(list))
    }

    @Test
    fun recordingAViolationUploadsThePhotoThenTheCaseAndItsListShowsIt() {
        LocationClient.setDeviceLocation(31.8654, 117.2993, "合肥市", "瑶海区", "淮河路", "淮河路11号附近")
        val shown = vehicle("v2")
        shown.findViewById<View>(R.id.btnAdd).performClick()
        val add = open<UnVehicleQueryAddActivity>(shadowOf(shown).nextStartedActivity)
        // Each call tries to submit and returns the latest toast, which names the first check that
        // failed.
        val submit = {
            shadowOf(add).clickMenuItem(R.id.action_submit)
            ShadowToast.getTextOfLatestToast()
        }
        // The first location fix fills the location field without a tap.
        waitUntil("the location") { add.findViewById<EditText>(R.id.etLocation).text.isNotEmpty() }
        // a later fix that fails keeps the place found
        LocationClient.failDeviceLocation(BDLocation.TypeNetWorkException)
        // Tapping relocate asks for a fresh fix, which this time fails.
        add.findViewById<View>(R.id.tv_location).performClick()
        waitUntil("the failed fix") { ShadowToast.getTextOfLatestToast() == "定位失败，请稍后重试" }
        // The field joins city, district and street, then a space and the street-number part.
        assertEquals("合肥市瑶海区淮河路 淮河路11号附近", add.findViewById<EditText>(R.id.etLocation).text.toString())
        // The description is checked first; the case type is not checked before the attachment.
        assertEquals("请输入案件描述", submit())
        add.findViewById<EditText>(R.id.etCaseDetail).setText("车辆停放在消防通道")
        assertEquals("请添加附件", submit())
        add.findViewById<View>(R.id.tvCaseType).performClick()
        // Picking index 1 selects 违规停放, which is stored below as unvehicleType "2".
        pickInDialog(1)
        assertEquals("违规停放", text(add.window.decorView, R.id.tvCaseType))
        // The photo is scripted before the camera button starts the picker, which returns that
        // file.
        supplyPhoto("park.jpg")
        add.findViewById<View>(R.id.tv_camera).performClick()
        runForResult<PictureSelectorActivity>(add)
        assertEquals(1, add.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        shadowOf(add).clickMenuItem(R.id.action_submit)
        // The add screen finishes only after a successful submit.
        waitUntil("the submit") { add.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val saved = server.find("vehicleCases", "unvehicleDescribe", "车辆停放在消防通道")
        assertEquals(listOf("v2", "2", "合肥市瑶海区淮河路 淮河路11号附近", "31.8654", "117.2993", "13800000001"),
                listOf("unvehicleId", "unvehicleType", "unvehicleAddr", "unvehicleLat", "unvehicleLng", "unvehicleUser").map { saved.get(it).asString })
        // The case refers to the uploaded photo by fId, and the stored file's content matches the
        // scripted photo, showing that the upload happened before the case was saved.
        val file = (saved.get("unvehicleFile") as JsonArray)[0].asJsonObject
        assertEquals("park.jpg", file.get("orginPath").asString)
        assertEquals("park.jpg", server.file(file.get("fId").asString)!!.readText())

        shadowOf(shown).clickMenuItem(R.id.action_query)
        val (_, list) = cases(shown)
        // Back on the vehicle, the new case is listed first.
        assertEquals(listOf("车辆停放在消防通道", "车辆逆行"), titles(list))
    }

    @Test
    fun violationListPagesThroughAllCases() {
        synchronized(server) {
            val seed = server.find("vehicleCases", "id", "u1")
            // Twenty copies of u1, with ids w0 to w19, are added; with the three seeded cases
            // there are 23, so the first page holds 20 and the second holds 3.
            repeat(20) { i -> server.db().getAsJsonArray("vehicleCases").add(seed.deepCopy().apply { addProperty("id", "w$i") }) }
        }
        val main = open<UnVehicleMainActivity>(Intent(app, UnVehicleMainActivity::class.java))
        shadowOf(main).clickMenuItem(R.id.action_query)
        val (screen, list) = cases(main)
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertEquals(20, list.adapter!!.itemCount)
        refresh.autoLoadMore()
        waitUntil("the second page") { list.adapter!!.itemCount == 23 }
        // After the 3-case second page the list reports that there is no more data.
        assertTrue(refresh.isNoMoreData)
        refreshFails(refresh)
    }

    @Test
    fun violationDetailShowsTheCaseWithItsAttachments() {
        // The first stored file is attached to case u2 so the detail screen has one attachment.
        synchronized(server) { server.find("vehicleCases", "id", "u2").add("unvehicleFile", JsonArray().apply { add(server.list("files")[0].deepCopy()) }) }
        val shown = vehicle("v1")
        shadowOf(shown).clickMenuItem(R.id.action_query)
        val (screen, list) = cases(shown)
        // The first row of v1's case list is u2.
        rowsOf(list)[0].performClick()
        val detail = open<UnVehicleQueryDetailActivity>(shadowOf(screen).nextStartedActivity)
        waitUntil("the case") { text(detail.window.decorView, R.id.tvId) == "u2" }
        val c = server.find("vehicleCases", "id", "u2")
        // The time shows the stored times value formatted by DateUtil.formatDate.
        assertEquals(listOf("车辆停放在盲道", "长江路22号", "违规停放", DateUtil.formatDate(c.get("times").asLong)),
                listOf(R.id.tvDesc, R.id.tvAddress, R.id.tvType, R.id.tvTime).map { text(detail.window.decorView, it) })
        val files = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Attachments load separately, so the test waits for their row.
        waitUntil("the attachment") { files.childCount == 1 }
        assertEquals("case1.png", text(files.getChildAt(0), R.id.tvFileName))
    }

    @Test
    fun vehicleListOpensOnItsOwnAndARowOpensTheVehicle() {
        // The vehicle list opens without the dashboard first.
        val screen = open<UnVehicleListActivity>(Intent(app, UnVehicleListActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the vehicles") { list.childCount > 0 }
        assertEquals(listOf("快递电动三轮车", "外卖电动自行车", "送水电动三轮车"), titles(list))
        rowsOf(list)[2].performClick()
        // A row opens the detail for its vehicle, v3 for the third row.
        assertEquals("v3", shadowOf(screen).nextStartedActivity.getStringExtra("extra_id"))
        refreshFails(screen.findViewById(R.id.refreshLayout))
    }
}
