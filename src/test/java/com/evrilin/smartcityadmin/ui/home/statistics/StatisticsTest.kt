/*
 * Checks the case-statistics screens for a squad leader and for a street master. It covers totals,
 * a per-type line chart, a per-type report with ratio bars and points, and the today, week and
 * month period tabs. Before each test a Timber tree is planted that keeps every message logged
 * under the Http tag, which lets the period test see the request bodies that were sent. Every
 * case's time is reset to now, so each period returns all cases. The tree is uprooted after each
 * test.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.home.openFromHome
import com.evrilin.smartcityadmin.ui.home.rowsOf
import com.evrilin.smartcityadmin.ui.home.text
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

class StatisticsTest : AppTest() {

    /** The request bodies the app logs as it sends them. */
    private val sent = CopyOnWriteArrayList<String>()
    /**
     * Only Http-tagged messages are kept, and a copy-on-write list allows logging from another
     * thread while the test reads and clears it.
     */
    private val wire = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (tag == "Http") sent.add(message)
        }
    }

    @Before
    fun casesOfToday() {
        Timber.plant(wire)
        // every case of the data was filed just now, so each period holds them all
        server.list("cases").forEach { it.addProperty("caseTime", System.currentTimeMillis().toString()) }
    }

    /**
     * Uprooting stops this test's tree from collecting messages during later tests.
     */
    @After
    fun unplant() = Timber.uproot(wire)

    /**
     * This is the view of the first attached fragment of the class, and it fails if no such
     * fragment is attached or its view is not created.
     */
    private fun FragmentActivity.page(cls: Class<out Fragment>) = supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!

    @Test
    fun leaderSeesTheSquadsTotalsAndCasesByType() {
        signIn("13800000002") // leader of 东城一中队: cases 100001-100007
        val v = (openFromHome(205).get() as FragmentActivity).page(CaseStatisticsFragment::class.java)
        // The squad name appears only once the statistics have loaded.
        waitUntil("the statistics") { v.text(R.id.tvName) == "东城一中队" }
        // These are the overdue, complete, invalid and returned counts, read in that order.
        assertEquals(listOf("1", "1", "0", "1"),
                listOf(R.id.tvOutDateCount, R.id.tvCompleteCount, R.id.tvInvalidCount, R.id.tvBackCount).map { v.text(it) })
        val chart = v.findViewById<LineChart>(R.id.lineChart)
        val line = chart.data.dataSets.single()
        // There is one entry per case type, in the x order checked next.
        assertEquals(listOf(3f, 2f, 2f), (0 until line.entryCount).map { line.getEntryForIndex(it).y })
        // An index past the last type formats as an empty label.
        assertEquals(listOf("市容环境", "街面秩序", "宣传广告", ""),
                (0..3).map { chart.xAxis.valueFormatter.getFormattedValue(it.toFloat(), chart.xAxis) })
    }

    @Test
    fun masterSeesTheReportWithRatioBarsAndPoints() {
        signIn("13800000003") // master of 东城街道 and both squads: all 9 cases
        val stats = openFromHome(305).get() as FragmentActivity
        // Selecting the second tab brings the report fragment onto the screen.
        stats.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val v = stats.page(CgCaseReportFragment::class.java)
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // There is one row per case type.
        waitUntil("the report") { list.childCount == 3 }
        assertEquals("东城街道", v.text(R.id.tvName))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvJiFen).visibility)
        // points: one per overdue case (100005, 宣传广告)
        assertEquals(listOf("市容环境 4 44.4% 0", "街面秩序 3 33.3% 0", "宣传广告 2 22.2% 1"), rowsOf(list).map { row ->
            listOf(R.id.tvName, R.id.tvCount, R.id.tvRatio, R.id.tvJiFen).joinToString(" ") { row.text(it)!! }
        })
        // Each bar is 80 dp scaled by the row's ratio; for example, 44.4% at density 1 gives (80 ×
        // 0.444 × 1).toInt() = 35 px.
        val dp = v.resources.displayMetrics.density
        assertEquals(listOf(44.4f, 33.3f, 22.2f).map { (80 * (it / 100) * dp).toInt() },
                rowsOf(list).map { it.findViewById<View>(R.id.tvRatioProgress).layoutParams.width })
    }

    @Test
    fun pointsColumnIsForMastersOnly() {
        signIn("13800000002")
        // The screen is opened directly, and the report page is found without selecting its tab.
        val v = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get().page(CgCaseReportFragment::class.java)
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the report") { list.childCount == 3 }
        // For a leader the header cell is hidden but keeps its space, while each row's cell is
        // removed from layout.
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.tvJiFen).visibility)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), rowsOf(list).map { it.findViewById<View>(R.id.tvJiFen).visibility })
    }

    @Test
    fun periodTabsAskForTodayWeekOrMonth() {
        signIn("13800000003")
        val stats = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        // Both fragments run the same tab checks, one after the other.
        for (v in listOf(stats.page(CaseStatisticsFragment::class.java), stats.page(CgCaseReportFragment::class.java))) {
            waitUntil("the first load") { v.text(R.id.tvName) == "东城街道" }
            val tabs = listOf(R.id.tvToday, R.id.tvWeekly, R.id.tvMonth).map { v.findViewById<View>(it) }
            // Tab i sends datePeriod i + 1, so today is 1, week is 2 and month is 3, and the order
            // 1, 2, 0 ends with today selected.
            for (i in listOf(1, 2, 0)) {
                // Clearing first ensures that only the request made by this click can match.
                sent.clear()
                tabs[i].performClick()
                waitUntil("period ${i + 1}") { sent.any { it.contains("\"datePeriod\":\"${i + 1}\"") } }
                // Exactly the clicked tab is selected.
                assertEquals(tabs.indices.map { it == i }, tabs.map { it.isSelected })
            }
        }
    }
}
