/*
 * Hosts two tabbed pages of case lists, each a CaseHandlerSubFragment, in a ViewPager linked to a
 * TabLayout. onViewCreated builds a page list and a title list in matching order and wraps them in
 * a state pager adapter, and the tabs take their labels from that adapter's getPageTitle. Each
 * RefreshCaseEvent received moves the pager to the page that matches the event's page type.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.IEventBus

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.ui.cases.sub.CaseHandlerSubFragment

import org.greenrobot.eventbus.Subscribe

class CaseHandlerFragment : TfBaseFragment(), IEventBus {
    private lateinit var pagerAdapter: FragmentStatePagerAdapter
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragments = this.provideFragments()
        val tabTitles = this.provideTabTitles()
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity. getItem and getPageTitle index the two captured lists by the same position, so
        // the lists must stay equal in length and in order.
        this.pagerAdapter = object : FragmentStatePagerAdapter(this.childFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles.get(position)
            }
        }

        val layout = view.findViewById<TabLayout>(R.id.tab_layout)
        viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        layout.setupWithViewPager(viewPager, false)
        viewPager.adapter = this.pagerAdapter
        // The limit equals the page count (2), so both pages stay alive while the user switches
        // tabs instead of being rebuilt.
        viewPager.offscreenPageLimit = tabTitles.size
        viewPager.currentItem = 0
    }

    /**
     * Page 0 is created with argument 1 and page 1 with argument 2, and onEvent selects pages by
     * index, so reordering these changes which page each event shows.
     */
    private fun provideFragments(): ArrayList<TfBaseFragment> {
        val fragments = ArrayList<TfBaseFragment>()
        fragments.add(CaseHandlerSubFragment.newInstance(1))
        fragments.add(CaseHandlerSubFragment.newInstance(2))
        return fragments
    }

    private fun provideTabTitles(): ArrayList<String> {
        val tabTitles = ArrayList<String>()
        tabTitles.add("未接收")
        tabTitles.add("未处理")
        return tabTitles
    }

    /**
     * CASE_HANDLER selects page 1 and CASE_ACCEPT selects page 0; any other page type leaves the
     * current page as it is.
     */
    @Subscribe
    public fun onEvent(refreshCaseEvent: RefreshCaseEvent) {
        if (refreshCaseEvent.pageType == PageType.CASE_HANDLER) {
            viewPager.currentItem = 1
        } else if (refreshCaseEvent.pageType == PageType.CASE_ACCEPT) {
            viewPager.currentItem = 0
        }
    }
}
