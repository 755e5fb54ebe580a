/*
 * Builds the home screen from four parts. The first is a looping, auto-scrolling carousel of three
 * bundled ad images. The second is a permission-gated panel that opens case handling. The third is
 * three counters filled by a server call. The fourth is a three-column grid of menu tiles chosen
 * by the user's jobId. onViewCreated sets these up in order and calls loadData last, after every
 * view it writes to exists. Each tile carries an integer tag that HomeMenuAdapter sets on its
 * view, and the click listener in setupMenu maps that tag to a screen or an event.
 */
package com.evrilin.smartcityadmin.ui.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.support.listener.RVItemClickListener
import cn.mihope.timekit.support.listener.RVItemTouchListener
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.CaseSourceType
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.domain.UserPermissionManager
import com.evrilin.smartcityadmin.biz.pojo.event.GoCheckPageEvent
import com.evrilin.smartcityadmin.biz.pojo.model.other.AdDto
import com.evrilin.smartcityadmin.biz.pojo.model.other.HomeMenuItem
import com.evrilin.smartcityadmin.biz.pojo.model.other.IndexNum
import com.evrilin.smartcityadmin.ui.cases.examine.ExamineActivity
import com.evrilin.smartcityadmin.ui.cases.handler.CaseHandlerActivity
import com.evrilin.smartcityadmin.ui.cases.history.HistoryCaseActivity
import com.evrilin.smartcityadmin.ui.home.contact.ContactsActivity
import com.evrilin.smartcityadmin.ui.home.information.InformationListActivity
import com.evrilin.smartcityadmin.ui.home.road.RoadTourListActivity
import com.evrilin.smartcityadmin.ui.home.statistics.StatisticsActivity
import com.evrilin.smartcityadmin.ui.home.unvehicle.UnVehicleMainActivity
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class HomeFragment : TfBaseFragment() {


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ultraViewPager = view.findViewById<UltraViewPager>(R.id.viewpager)
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        //initialize UltraPagerAdapter，and add childView to ViewPager
        val adapter = HomeAdPagerAdapter(listOf(
                AdDto(imgRes = R.drawable.ic_ad_1),
                AdDto(imgRes = R.drawable.ic_ad_2),
                AdDto(imgRes = R.drawable.ic_ad_3)
        ))
        // The adapter holds three fixed AdDto entries that point at local drawables, so the
        // carousel needs no network.
        ultraViewPager.setAdapter(adapter)

        //set screen Rate once at a time
        ultraViewPager.setMultiScreen(0.8f)

        //set viewPage Height implement
        ultraViewPager.setAutoMeasureHeight(true)

        //set transform
        ultraViewPager.setPageTransformer(false, UltraDepthScaleTransformer())
        // The carousel wraps from the last page to the first and advances every 4000 ms.
        ultraViewPager.setInfiniteLoop(true)
        ultraViewPager.setAutoScroll(4000)

        setupMenu(view)
        // this.view is the view returned by onCreateView, the same object as the view parameter,
        // so the non-null assertion holds here.
        this.view!!
                .findViewById<LinearLayout>(R.id.llWaitingHandle)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A missing permission entry means the tap does nothing. If the entry
                        // exists, its value is cast to Boolean, and only true opens the case
                        // handler.
                        val permission = UserPermissionManager.getPermission("permission_home_wait_click")
                        permission?.run {
                            if (value as Boolean) {
                                // Jump to Page
                                startActivity(Intent(activity, CaseHandlerActivity::class.java))
                            }
                        }
                    }
                })

        // Set case report textview title
        this.view!!.findViewById<TextView>(R.id.tvCaseReportTitle)
                .run {
                    // The title follows UserManager.isMaster(), matching the tag 301 menu tile
                    // shown to jobIds 3 to 6.
                    text = if (UserManager.isMaster()) {
                        "督查反馈"
                    } else {
                        "巡查上报"
                    }
                }

        loadData()

    }

    private fun loadData() {
        // The request is sent with an empty parameter map.
        val map = HashMap<String, Any>()
        val request = RequestInfo(map)
        // The subscription is registered through addSubscription from TfBaseFragment rather than
        // kept in a field here.
        addSubscription(appApi.queryIndexCaseNum(request)
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(Consumer<HttpMessage<IndexNum>> {
                    // A response that is not successful leaves the three counters at their layout
                    // values.
                    if (it.success()) {
                        val num = it.content
                        // dNum, yNum and zNum go to the waiting, handled and report counters in
                        // that order.
                        view!!.findViewById<TextView>(R.id.tvWaitingHandle).setText(num.dNum)
                        view!!.findViewById<TextView>(R.id.tvHadHandle).setText(num.yNum)
                        view!!.findViewById<TextView>(R.id.tvReport).setText(num.zNum)
                    }
                }, Consumer<Throwable> {
                    // Failures are only logged at debug level, so the counters keep whatever they
                    // showed before.
                    Timber.d(it)
                }))
    }

    private fun setupMenu(view: View) {
        val menus = ArrayList<HomeMenuItem>()
        // With no logged-in user, jobId is "", which matches no branch below and leaves the menu
        // empty.
        val jobId = UserManager.getUser()?.jobId ?: ""
        // Any null along the user, org and org_code chain gives false. Otherwise the value is true
        // only for org codes starting with this prefix, and it adds one tile in every branch.
        val isCheType = UserManager.getUser()?.org?.org_code?.startsWith("340102003003") ?: false
        // Each role builds its own list with tags unique across roles (1xx, 2xx, 3xx). The click
        // handler below groups the tags that open the same screen. For example, jobId "1" with
        // isCheType gives 9 tiles, which fill three rows of three.
        when (jobId) {
            "1" -> {
                menus.add(HomeMenuItem("案件受理", R.drawable.ic_menu_anjian_shouli, 101))
                menus.add(HomeMenuItem("巡查上报", R.drawable.ic_menu_xuncha_report, 102))
                menus.add(HomeMenuItem("巡查反馈", R.drawable.ic_menu_xuncha_report, 103))
                menus.add(HomeMenuItem("历史案件", R.drawable.ic_menu_hostory_anjian, 104))
                menus.add(HomeMenuItem("通讯录", R.drawable.ic_menu_contacts, 105))
                menus.add(HomeMenuItem("行动轨迹", R.drawable.ic_menu_xingdong_guiji, 106))
                menus.add(HomeMenuItem("信息采集", R.drawable.ic_menu_more, 107))
                menus.add(HomeMenuItem("路面巡视", R.drawable.ic_menu_more, 108))
                if (isCheType) {
                    menus.add(HomeMenuItem("车辆查询", R.drawable.ic_menu_more, 109))
                }
            }
            "2" -> {
                menus.add(HomeMenuItem("案件受理", R.drawable.ic_menu_anjian_shouli, 201))
                menus.add(HomeMenuItem("巡查上报", R.drawable.ic_menu_xuncha_report, 202))
                menus.add(HomeMenuItem("巡查反馈", R.drawable.ic_menu_xuncha_report, 203))
                menus.add(HomeMenuItem("历史案件", R.drawable.ic_menu_hostory_anjian, 204))
                menus.add(HomeMenuItem("街道统计", R.drawable.ic_menu_jiedao_tongji, 205))
                menus.add(HomeMenuItem("通讯录", R.drawable.ic_menu_contacts, 206))
                menus.add(HomeMenuItem("行动轨迹", R.drawable.ic_menu_xingdong_guiji, 207))
                menus.add(HomeMenuItem("路面巡视", R.drawable.ic_menu_more, 208))
                if (isCheType) {
                    menus.add(HomeMenuItem("车辆查询", R.drawable.ic_menu_more, 209))
                }
            }
            "3", "4", "5", "6" -> {
                menus.add(HomeMenuItem("督查反馈", R.drawable.ic_menu_anjian_shouli, 301))
                menus.add(HomeMenuItem("历史案件", R.drawable.ic_menu_hostory_anjian, 304))
                menus.add(HomeMenuItem("街道统计", R.drawable.ic_menu_jiedao_tongji, 305))
                menus.add(HomeMenuItem("通讯录", R.drawable.ic_menu_contacts, 306))
                menus.add(HomeMenuItem("责任书签订", R.drawable.ic_menu_xingdong_guiji, 307))
                if (isCheType) {
                    menus.add(HomeMenuItem("车辆查询", R.drawable.ic_menu_more, 309))
                }
            }
        }

        // The RecyclerView id comes from the timekit library's R class, so the layout must use
        // that id.
        val recyclerView = view.findViewById<RecyclerView>(cn.mihope.timekit.R.id.recyclerView)
        val layoutManager = GridLayoutManager(activity, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = HomeMenuAdapter(menus)
        // Routing reads the view's tag rather than the position, so reordering or adding tiles
        // does not change where an existing tag leads.
        recyclerView.addOnItemTouchListener(RVItemTouchListener(recyclerView, object : RVItemClickListener {
            override fun onClick(view: View, position: Int) {
                // HomeMenuAdapter.onBindViewHolder sets this tag from HomeMenuItem.tag. Any tag
                // missing from the branches below is ignored.
                val menuTag = view.tag as Int
                when (menuTag) {
                    101, 201 -> { // 案件受理
                        startActivity(Intent(activity, CaseHandlerActivity::class.java))
                    }
                    102, 202 -> { // 巡查上报
                        ExamineActivity.start(activity!!, CaseSourceType.TypeXcsb)
                    }
                    103, 203 -> { // 巡查反馈
                        ExamineActivity.start(activity!!, CaseSourceType.TypeXcfk)
                    }
                    104, 204, 304 -> { // 历史案件
                        startActivity(Intent(activity, HistoryCaseActivity::class.java))
                    }
                    105, 206, 306 -> { // 通讯录
                        startActivity(Intent(activity, ContactsActivity::class.java))
                    }
                    106, 207 -> { // 行动轨迹
                        // This tile navigates by posting a GoCheckPageEvent on the default
                        // EventBus, for whatever subscriber is registered, instead of starting an
                        // activity.
                        EventBus.getDefault().post(GoCheckPageEvent())
                    }
                    // Tags 107 and 307 both open InformationListActivity.
                    107, 307 -> { // 信息采集, 责任书签订
                        startActivity(Intent(activity, InformationListActivity::class.java))
                    }
                    108, 208 -> { // 路面巡视
                        startActivity(Intent(activity, RoadTourListActivity::class.java))

                    }
                    109, 209, 309 -> { // 车辆查询
                        startActivity(Intent(activity, UnVehicleMainActivity::class.java))
                    }
                    205, 305 -> { //街道统计
                        startActivity(Intent(activity, StatisticsActivity::class.java))
                    }
                    301 -> { //督查反馈
                        ExamineActivity.start(activity!!, CaseSourceType.TypeDcfk)
                    }
                }
            }

            // Long presses are ignored.
            override fun onLongClick(view: View?, position: Int) {
            }

        }))
    }


}
