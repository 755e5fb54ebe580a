/*
 * Hosts the statistics screen: a ViewPager with two pages, CaseStatisticsFragment and
 * CgCaseReportFragment, whose tab labels come from a TabLayout bound to the pager. Fragments and
 * titles are matched by index, so both lists must keep the same length and order.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import cn.mihope.timekit.activity.TfBaseActivity
import com.evrilin.smartcityadmin.R

/**
 * 统计
 */
class StatisticsActivity : TfBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        //案件统计，案件报表
        val fragments = listOf<Fragment>(CaseStatisticsFragment(), CgCaseReportFragment())
        val tabTitleList = listOf<String>("案件统计", "案件报表")

        val viewPager: ViewPager = findViewById(R.id.viewPager)
        viewPager.adapter = StatisticsPagerAdapter(supportFragmentManager, fragments, tabTitleList)

        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager, false)

        // A limit of 2 keeps the other page alive, so switching tabs does not rebuild the report
        // fragment or repeat its first request.
        viewPager.offscreenPageLimit = tabTitleList.size
    }

}
