/*
 * Hosts three tabs in one FrameLayout: map, a role-dependent second tab, and track. It drives a
 * FragmentStatePagerAdapter by hand instead of through a ViewPager. onViewCreated builds the
 * fragment list, onActivityCreated wraps that list in the adapter and opens the map tab, and
 * onClick swaps the shown fragment and highlights the tapped label. A GoTracePageEvent sets
 * fromHome, which skips the default map tab and selects the track tab after a short delay.
 */
package com.evrilin.smartcityadmin.ui.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.domain.UserPermissionManager
import com.evrilin.smartcityadmin.biz.pojo.event.GoTracePageEvent
import com.evrilin.smartcityadmin.ui.check.CheckMapFragment
import com.evrilin.smartcityadmin.ui.check.LeaderFragment
import com.evrilin.smartcityadmin.ui.check.TrackFragment
import com.evrilin.smartcityadmin.ui.check.YuanGongKaoQinFragment

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class CheckFragment : TfBaseFragment(), View.OnClickListener, IEventBus {


    /**
     * When true, onActivityCreated skips the default map click. Only onEvent sets it, and this
     * class never clears it.
     */
    var fromHome = false

    private lateinit var pagerAdapter: FragmentStatePagerAdapter


    /**
     * The order must match the indexes in onClick: 0 is map, 1 is the role tab and 2 is track.
     */
    val provideFragments = ArrayList<Fragment>()

    companion object {
        fun newInstance(): CheckFragment {
            return CheckFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_check, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mapView = view.findViewById<TextView>(R.id.tvMap)
        val checkView = view.findViewById<TextView>(R.id.tvCheck)
        val trackView = view.findViewById<TextView>(R.id.tvTrack)

        mapView.setOnClickListener(this)
        checkView.setOnClickListener(this)
        trackView.setOnClickListener(this)

        provideFragments.add(CheckMapFragment())
        val user = UserManager.getUser()
        // Users whose jobId equals USER_ROLE_PAWN get YuanGongKaoQinFragment at index 1, and every
        // other user gets LeaderFragment.
        if (user?.jobId == UserPermissionManager.USER_ROLE_PAWN) {
            provideFragments.add(YuanGongKaoQinFragment())
        } else {
            provideFragments.add(LeaderFragment())
        }
        provideFragments.add(TrackFragment())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onClick dereferences pagerAdapter, so this assignment must come before the default click
        // below.
        pagerAdapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return provideFragments.size
            }

            override fun getItem(position: Int): Fragment {
                return provideFragments[position]
            }
        }
        //默认进来第一个
        if (!fromHome) {
            view!!.findViewById<TextView>(R.id.tvMap).performClick()
        }
    }

    override fun onClick(v: View) {
        val mapView = view!!.findViewById<TextView>(R.id.tvMap)
        mapView.isSelected = false
        val checkView = view!!.findViewById<TextView>(R.id.tvCheck)
        checkView.isSelected = false
        val trackView = view!!.findViewById<TextView>(R.id.tvTrack)
        trackView.isSelected = false
        v.isSelected = true

        // Any other view id falls back to the map tab at index 0.
        val index = when (v.id) {
            R.id.tvMap -> 0
            R.id.tvCheck -> 1
            R.id.tvTrack -> 2
            else -> 0
        }
        //注意，此处需要传入一个ViewGroup对象container，不然会报错，可以传入开发者的Activity/Fragment的布局编号为id的容器对象
        val fragment = pagerAdapter.instantiateItem(view!!.findViewById<FrameLayout>(R.id.flContainer), index) as Fragment
        //利用ViewPagerAdapter方法来切换指定的Tab页
        pagerAdapter.setPrimaryItem(view!!.findViewById<FrameLayout>(R.id.flContainer), 0, fragment)
        // finishUpdate commits the fragment transaction that instantiateItem left pending. Without
        // it, a newly created fragment is never attached to flContainer.
        pagerAdapter.finishUpdate(view!!.findViewById<FrameLayout>(R.id.flContainer))
        // Fragments that were already added stay in the container, so every one except the chosen
        // fragment is hidden. A fragment without a view is left alone.
        provideFragments.forEach { it.view?.visibility = if (it === fragment) View.VISIBLE else View.GONE }
    }


    @Subscribe
    fun onEvent(event: GoTracePageEvent) {
        Timber.i("event = $event")
        fromHome = true
        // After a 250 ms timer, the track tab is opened through the same click path a tap takes,
        // so the highlight and the fragment swap both apply.
        addSubscription(Observable
            .timer(250, TimeUnit.MILLISECONDS)
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                // fromHome is only ever set to true, so this check passes whenever the timer
                // fires.
                if (fromHome) {
                    view!!.findViewById<TextView>(R.id.tvTrack).performClick()
                }
            }, {

            })
        )
    }


}
