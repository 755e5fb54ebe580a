/*
 * Serves a fixed list of fragments to a ViewPager, with tab titles taken from a parallel list.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class StatisticsPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>,
        private val tabTitleList: List<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitleList[position]
    }

    override fun getCount(): Int {
        // The count comes from the titles, so getItem needs a fragment at every title index.
        return tabTitleList.size
    }

}
