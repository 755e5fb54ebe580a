/*
 * Exercises the shop information screens against the test's server: the list opened from home menu
 * tag 107 and its paging, the add form with its location, pickers, photos and required-field
 * checks, the read-only display and its edit entry, and the edit screen's saves. Before each test,
 * storage permission is granted and 13800000001 is signed in together with the organisation
 * record. Helpers drive the form as a user would: shop-type and compliance answers come from the
 * latest list dialog, roads and photos come from screens started for a result whose results are
 * handed back, and saves are checked in the server's infos and files.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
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
import com.google.gson.JsonObject
import com.google.gson.JsonArray
import com.luck.picture.lib.PictureSelectorActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that every row of the short lists is laid out. */
@Config(qualifiers = "h1000dp")
class InformationTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each screen starts with the permission granted and with a
     * signed-in user whose org field is filled in.
     */
    @Before
    fun staff() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signInWithOrg("13800000001")
    }

    /**
     * Sets the field's text in one step; no key events are sent.
     */
    private fun type(screen: Activity, id: Int, value: String) = screen.findViewById<EditText>(id).setText(value)

    /** Taps the shop-type row until the type list has arrived, then picks [position]. */
    private fun pickType(screen: Activity, position: Int) {
        // Each try taps the row anew; while the types have not arrived, the dialog's list is
        // empty, so that dialog is dismissed and the next try opens one with the loaded list. The
        // last dialog stays open for pickInDialog.
        waitUntil("the shop types") {
            screen.findViewById<View>(R.id.llShopType).performClick()
            val d = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
            (d.listView.adapter.count > 0).also { if (!it) d.dismiss() }
        }
        pickInDialog(position)
    }

    /**
     * Taps the road row, runs the road list it starts for a result, records every road as "first
     * line/second line", clicks row [position] and hands the choice back; the names leave the
     * lambda through the var. In the add test the list is 长江路 then 淮河路, and position 1 shows
     * 淮河路[东城一中队].
     */
    private fun pickRoad(screen: Activity, position: Int): List<String> {
        screen.findViewById<View>(R.id.llRoadType).performClick()
        var names = listOf<String>()
        runForResult<InformationRoadListActivity>(screen) { roads ->
            val list = roads.findViewById<RecyclerView>(R.id.recyclerView)
            waitUntil("the roads") { list.childCount > 0 }
            names = rowsOf(list).map { text(it, R.id.text) + "/" + text(it, R.id.text2) }
            rowsOf(list)[position].performClick()
        }
        return names
    }

    private fun photo(screen: Activity, button: Int, name: String) {
        // The photo must be queued before the tap, because the picker screen that the tap starts
        // takes the next supplied file.
        supplyPhoto(name)
        screen.findViewById<View>(button).performClick()
        // The picker is started for a result; handing that result back is what lets the form add
        // the photo.
        runForResult<PictureSelectorActivity>(screen)
    }

    /**
     * Builds a fresh menu and lets the screen fill it, so a screen that leaves out the edit entry
     * yields null from findItem.
     */
    private fun editItem(screen: Activity) = MenuBuilder(screen).also { screen.onCreateOptionsMenu(it) }.findItem(R.id.action_edit)

    /** The record's files as "<key>:<status>". */
    private fun files(info: JsonObject, key: String) =
            (info.get("infoFile") as JsonArray).map { it.asJsonObject.let { f -> f.get(key).asString + ":" + f.get("status").asString } }

    /**
     * Opens the list directly rather than from the home menu, and waits for its first rows.
     */
    private fun openList(): Pair<InformationListActivity, RecyclerView> {
        val list = open<InformationListActivity>(Intent(app, InformationListActivity::class.java))
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the records") { rv.childCount > 0 }
        return list to rv
    }

    private fun display(list: InformationListActivity, rv: RecyclerView, row: Int): InformationDisplayActivity {
        rowsOf(rv)[row].performClick()
        val shown = open<InformationDisplayActivity>(shadowOf(list).nextStartedActivity)
        // The wait ends once tvShopType holds text that does not begin with a digit; the tests
        // take this as the type's name being in place before any field is checked.
        waitUntil("the type name") { text(shown.window.decorView, R.id.tvShopType).let { it.isNotEmpty() && !it[0].isDigit() } }
        return shown
    }

    @Test
    fun listOpensFromTheHomeMenuAndPages() {
        // Holds the server object's lock while adding, so code that synchronises on it does not
        // see the array half built.
        synchronized(server) {
            val seed = server.find("infos", "infoId", "200002")
            // Twenty-one copies of record 200002 with new ids join the two records this user's
            // list shows, 23 in all: a first page of 20, then 3 more with no further data.
            repeat(21) { i -> server.db().getAsJsonArray("infos").add(seed.deepCopy().apply { addProperty("infoId", "3000$i") }) }
        }
        val list = (openFromHome(107).get() as InformationListActivity)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        waitUntil("the first page") { rv.adapter!!.itemCount == 20 }
        // With 20 of 23 loaded, the layout must still allow loading more.
        assertFalse(refresh.isNoMoreData)
        assertEquals("便民超市", titles(rv)[0])

        refresh.autoLoadMore()
        waitUntil("the second page") { rv.adapter!!.itemCount == 23 }
        assertTrue(refresh.isNoMoreData)
        refreshFails(refresh)
    }

    @Test
    fun addSendsTheShopWithRoadPhotosAndLocationAndTheListShowsIt() {
        // The device location set here fills the address with city, district and street joined,
        // then a space, then the description, as the assertion below spells out.
        LocationClient.setDeviceLocation(31.8633, 117.3044, "合肥市", "瑶海区", "长江路", "长江路18号附近")
        val list = (openFromHome(107).get() as InformationListActivity)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the records") { titles(rv) == listOf("便民超市", "好味面馆") }
        shadowOf(list).clickMenuItem(R.id.action_add)
        val add = open<InformationAddActivity>(shadowOf(list).nextStartedActivity)
        waitUntil("the location") { add.findViewById<EditText>(R.id.edShopAddress).text.isNotEmpty() }
        assertEquals("合肥市瑶海区长江路 长江路18号附近", add.findViewById<EditText>(R.id.edShopAddress).text.toString())

        val form = listOf(R.id.edtInfoName to "老王烧饼", R.id.edtManName to "王五", R.id.edtManCardNumber to "340102198001010055",
                R.id.edtManCardPhone to "13900000009", R.id.edtShopEast to "长江路20号", R.id.edtShopWest to "长江路16号",
                R.id.edtShopNorth to "小区", R.id.edtShopSouth to "长江路", R.id.edtShopWidth to "5", R.id.edtShopHeight to "3")
        form.forEach { (id, value) -> type(add, id, value) }
        // Type position 0 is saved as infoType "1" below.
        pickType(add, 0)
        assertEquals(listOf("长江路/东城一中队", "淮河路/东城一中队"), pickRoad(add, 1))
        assertEquals("淮河路[东城一中队]", text(add.window.decorView, R.id.tvRoadType))
        add.findViewById<View>(R.id.llShopOk).performClick()
        // Compliance is answered in a list dialog; position 1 is saved as compliance "1".
        pickInDialog(1)
        photo(add, R.id.ivShopImage, "front.jpg")
        photo(add, R.id.ivShopDuty, "card.jpg")
        assertEquals(2, add.findViewById<LinearLayout>(R.id.llShopImageContainer).childCount)
        assertEquals(2, add.findViewById<LinearLayout>(R.id.llShopDutyImageContainer).childCount)

        shadowOf(add).clickMenuItem(R.id.action_add)
        // Waits for the screen to finish before reading the toast and the server.
        waitUntil("the save") { add.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val saved = server.find("infos", "infoName", "老王烧饼")
        // The expected values are the form values in field order, then the located address, the
        // type, road r2 from the second road, compliance, the user's orgId, the location's
        // coordinates and a status of "2".
        assertEquals(form.map { it.second } + listOf("合肥市瑶海区长江路 长江路18号附近", "1", "r2", "1", "3", "31.8633", "117.3044", "2"),
                listOf("infoName", "personname", "idcard", "linkphone", "east", "west", "north", "south", "wide", "high", "infoaddr",
                        "infoType", "roadId", "compliance", "orgId", "infocoordinatex", "infocoordinatey", "infostatus").map { saved.get(it).asString })
        // Status 0 marks the shop photo and 1 marks the duty photo, in the order they were added.
        assertEquals(listOf("front.jpg:0", "card.jpg:1"), files(saved, "orginPath"))

        // Pulls the list again; the new record comes first, with its two files counted.
        list.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil("the new record in the list") { titles(rv).firstOrNull() == "老王烧饼" }
        assertEquals("共2个附件", text(rowsOf(rv)[0], R.id.tvCaseExtCount))
    }

    @Test
    fun addAsksForEachMissingFieldInTurnAndSendsNothing() {
        val add = open<InformationAddActivity>(Intent(app, InformationAddActivity::class.java))
        val save = {
            shadowOf(add).clickMenuItem(R.id.action_add)
            ShadowToast.getTextOfLatestToast()
        }
        // Each save stops at the first empty required field, in the order below. The id card
        // number and the size and boundary fields are never typed, so none of them blocks a save.
        assertEquals("请输入门店名称", save())
        type(add, R.id.edtInfoName, "老王烧饼")
        assertEquals("请输入负责人姓名", save())
        type(add, R.id.edtManName, "王五")
        assertEquals("请输入联系电话", save())
        type(add, R.id.edtManCardPhone, "13900000009")
        assertEquals("请输入门店地址", save())
        type(add, R.id.edShopAddress, "长江路18号")
        assertEquals("请选择所属道路", save())
        pickRoad(add, 0)
        assertEquals("请选择门店性质", save())
        pickType(add, 0)
        assertEquals("请选择是否合规", save())
        add.findViewById<View>(R.id.llShopOk).performClick()
        pickInDialog(0)
        // The last check is for a shop photo; with none, the screen stays open.
        assertEquals("请选择门头照片", save())
        assertFalse(add.isFinishing)
        // Checking the server as well as the screen shows that none of the refused saves reached
        // it.
        assertEquals(3, server.list("infos").size)
        assertEquals(3, server.list("files").size)
    }

    @Test
    fun displayShowsEveryFieldAndOffersEditOnlyBeforeReview() {
        val (list, rv) = openList()
        assertEquals(listOf("便民超市", "好味面馆"), titles(rv))
        // Row 1, 好味面馆, has been reviewed: every field is filled, with road r1 and 是 for
        // compliance, one shop photo, no duty photo and no edit entry.
        val reviewed = display(list, rv, 1)
        val v = reviewed.window.decorView
        assertEquals(listOf("好味面馆", "餐饮", "陈一", "340102199001010011", "13900000001", "长江路18号", "长江路", "小区围墙",
                "长江路20号", "长江路16号", "6", "4", "r1", "是"),
                listOf(R.id.edtInfoName, R.id.tvShopType, R.id.edtManName, R.id.edtManCardNumber, R.id.edtManCardPhone, R.id.edShopAddress,
                        R.id.edtShopSouth, R.id.edtShopNorth, R.id.edtShopEast, R.id.edtShopWest, R.id.edtShopWidth, R.id.edtShopHeight,
                        R.id.tvRoadType, R.id.tvShopOk).map { text(v, it) })
        assertEquals(1, reviewed.findViewById<LinearLayout>(R.id.llShopImageContainer).childCount)
        assertEquals(0, reviewed.findViewById<LinearLayout>(R.id.llShopDutyImageContainer).childCount)
        assertNull(editItem(reviewed))
        // Row 0, 便民超市, is still open to editing, so its menu offers 编辑.
        assertEquals("编辑", editItem(display(list, rv, 0)).title)

        rowsOf(rv)[0].performClick()
        // recreate() tears the screen down and builds it again from the same intent, so the name
        // and the edit entry must survive the rebuild.
        val turned = Robolectric.buildActivity(InformationDisplayActivity::class.java, shadowOf(list).nextStartedActivity).setup().recreate()
        assertEquals("便民超市", text(turned.get().window.decorView, R.id.edtInfoName))
        assertEquals("编辑", editItem(turned.get()).title)
    }

    @Test
    fun theRoadAndShopPickersEndAPull() {
        for (picker in listOf(InformationRoadListActivity::class.java, InformationSearchActivity::class.java)) {
            val screen = open<Activity>(Intent(app, picker))
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            waitUntil("the rows") { list.childCount > 0 }
            val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // autoRefresh returns true only when it can start a pull, so the test treats a later
            // accepted call as proof that the first pull ended; each try in the wait may start
            // another one.
            assertTrue(refresh.autoRefresh())
            waitUntil("the pull to end") { refresh.autoRefresh() }
        }
    }

    @Test
    fun editSavesChangesWithANewPhotoAndRefreshesDisplayAndList() {
        val (list, rv) = openList()
        val shown = display(list, rv, 0)
        shadowOf(shown).clickMenuItem(R.id.action_edit)
        // Edit is started for a result from the display, so the display handles that result after
        // the lambda returns.
        runForResult<InformationEditActivity>(shown) { edit ->
            waitUntil("the shop type") { text(edit.window.decorView, R.id.tvShopType) == "零售" }
            assertEquals("便民超市", edit.findViewById<EditText>(R.id.edtInfoName).text.toString())
            assertEquals("r2", text(edit.window.decorView, R.id.tvRoadType))
            type(edit, R.id.edtInfoName, "便民超市总店")
            type(edit, R.id.edtManCardPhone, "13900000012")
            photo(edit, R.id.ivShopImage, "front.jpg")
            shadowOf(edit).clickMenuItem(R.id.action_add)
            waitUntil("the save") { edit.isFinishing }
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        }
        val saved = server.find("infos", "infoId", "200002")
        // Name and phone carry the edits, while road r2, type 2 and address 淮河路9号 keep the stored
        // values.
        assertEquals(listOf("便民超市总店", "13900000012", "r2", "2", "淮河路9号"),
                listOf("infoName", "linkphone", "roadId", "infoType", "infoaddr").map { saved.get(it).asString })
        // The record's files are now just the new photo, with status 0.
        assertEquals(listOf("front.jpg:0"), files(saved, "orginPath"))
        // Receiving the edit result closes the display screen.
        assertTrue(shown.isFinishing)
        // The list reloads by itself, with the renamed record first.
        waitUntil("the reloaded list") { titles(rv).firstOrNull() == "便民超市总店" }
    }

    @Test
    fun editWithoutNewPhotosUploadsNothingAndDropsADeletedPhoto() {
        // Gives record 200002 two existing files: files[1] as a shop photo (status 0) and files[0]
        // as a duty photo (status 1).
        synchronized(server) {
            val files = server.list("files")
            server.find("infos", "infoId", "200002").add("infoFile", JsonArray().apply {
                add(files[1].deepCopy().apply { addProperty("status", "0") })
                add(files[0].deepCopy().apply { addProperty("status", "1") })
            })
        }
        val (list, rv) = openList()
        val shown = display(list, rv, 0)
        shadowOf(shown).clickMenuItem(R.id.action_edit)
        runForResult<InformationEditActivity>(shown) { edit ->
            waitUntil("the shop type") { text(edit.window.decorView, R.id.tvShopType) == "零售" }
            val duty = edit.findViewById<LinearLayout>(R.id.llShopDutyImageContainer1)
            // The duty photo from files[0] shows as case1.png in the edit form's container for
            // existing duty photos.
            assertEquals("case1.png", text(duty.getChildAt(0), R.id.tvFileName))
            duty.getChildAt(0).findViewById<View>(R.id.tvDelete).performClick()
            shadowOf(edit).clickMenuItem(R.id.action_add)
            waitUntil("the save") { edit.isFinishing }
        }
        val saved = server.find("infos", "infoId", "200002")
        // Only the shop photo f2 with status 0 stays on the record; the deleted duty photo is
        // dropped.
        assertEquals(listOf("f2:0"), files(saved, "fId"))
        // no fix on the device: the record keeps its place
        assertEquals(listOf("31.8652", "117.2991"), listOf("infocoordinatex", "infocoordinatey").map { saved.get(it).asString })
        // Still 3 files: saving without new photos uploads none.
        assertEquals(3, server.list("files").size)
    }
}
