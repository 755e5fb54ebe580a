/*
 * Checks the home tab of the main screen for three signed-in users against the server's data: the
 * dashboard counters, the menu each role gets, and which screens the counters and menu rows start.
 * Each test logs in, opens MainActivity, finds its one HomeFragment, reads the menu labels in
 * adapter order, then taps and follows the screens that get started.
 */
package com.evrilin.smartcityadmin.ui.home

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.cases.CasesTest
import com.evrilin.smartcityadmin.ui.cases.examine.ExamineActivity
import com.evrilin.smartcityadmin.ui.cases.handler.CaseHandlerActivity
import com.evrilin.smartcityadmin.ui.home.information.InformationListActivity
import com.evrilin.smartcityadmin.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : CasesTest() {

    /** The home tab MainActivity shows after [phone] logs in. */
    private fun home(phone: String): HomeFragment {
        login(phone)
        return open(MainActivity::class.java).supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    /**
     * Reads the tvMenu label at every adapter position, so the result is the whole menu in order
     * and indexOf on it gives the position to tap.
     */
    private fun menu(home: HomeFragment) = list(home.view!!).let { rv -> (0 until rv.adapter!!.itemCount).map { text(row(rv, it), R.id.tvMenu) } }

    @Test
    fun dashboardCountsTheUsersCasesAndOpensTheirScreens() {
        val home = home("13800000002")
        val v = home.view!!
        val cases = server.list("cases")
        val mine = cases.filter { it["caseCurProcesser"].asString == "13800000002" }
        // A case counts as waiting when its status is 2, 3, 7 or 8, and as handled otherwise; with
        // 5 cases held by the user and 2 of them waiting, tvHadHandle must show 3.
        val open = mine.count { it["caseStatus"].asString in listOf("2", "3", "7", "8") }
        // The counters fill in after a load, so the test waits for the first one before reading
        // the others.
        waitUntil("the counters") { text(v, R.id.tvWaitingHandle) == "$open" }
        assertEquals("${mine.size - open}", text(v, R.id.tvHadHandle))
        // The report count walks all cases once, so a case both held and entered by the user
        // counts one time.
        assertEquals("${cases.count { it in mine || it["caseInputPeson"].asString == "13800000002" }}", text(v, R.id.tvReport))

        v.findViewById<android.view.View>(R.id.llWaitingHandle).performClick()
        follow(home.activity!!, CaseHandlerActivity::class.java)
        tap(list(v), menu(home).indexOf("巡查上报"))
        assertEquals("巡查上报", follow(home.activity!!, ExamineActivity::class.java).supportActionBar!!.title)
    }

    @Test
    fun eachRoleGetsItsOwnMenuAndOnlyStaffAndLeadersOpenPendingCases() {
        assertEquals(listOf("案件受理", "巡查上报", "巡查反馈", "历史案件", "通讯录", "行动轨迹", "信息采集", "路面巡视", "车辆查询"),
            menu(home("13800000001")))
        assertEquals(listOf("案件受理", "巡查上报", "巡查反馈", "历史案件", "街道统计", "通讯录", "行动轨迹", "路面巡视", "车辆查询"),
            menu(home("13800000002")))
        val master = home("13800000003")
        assertEquals(listOf("督查反馈", "历史案件", "街道统计", "通讯录", "责任书签订"), menu(master))
        assertEquals("督查反馈", text(master.view!!, R.id.tvCaseReportTitle))
        // Clears earlier starts so that the null read after the click shows that the click itself
        // started nothing for this role.
        shadowOf(master.activity!!).clearNextStartedActivities()
        master.view!!.findViewById<android.view.View>(R.id.llWaitingHandle).performClick()
        assertNull(shadowOf(master.activity!!).nextStartedActivity)
        tap(list(master.view!!), 0)
        assertEquals("督查反馈", follow(master.activity!!, ExamineActivity::class.java).supportActionBar!!.title)
        // Position 4 is 责任书签订 in this role's menu, and it opens the information list.
        tap(list(master.view!!), 4)
        follow(master.activity!!, InformationListActivity::class.java)
    }
}
