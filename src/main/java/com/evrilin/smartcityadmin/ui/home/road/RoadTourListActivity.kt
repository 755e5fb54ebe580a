/*
 * Shows a paged, pull-to-refresh list of road inspection tasks loaded through the road API, and
 * opens RoadPointActivity for a tapped task. Every load goes through reqData: a refresh resets
 * page to 1 and replaces dataList, while load-more appends the next page. dataList is the same
 * list the adapter draws, so changes appear after notifyDataSetChanged. The menu toggle flips
 * isLoadAll, which changes the times parameter, and the list reloads from page 1 in onResume, on
 * the toggle and on each RefreshRoadEvent.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.support.listener.RVItemClickListener
import cn.mihope.timekit.support.listener.RVItemTouchListener

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getRoadApi
import com.evrilin.smartcityadmin.biz.pageReq
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshRoadEvent
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.Date

import kotlinx.android.synthetic.main.activity_road_line.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class RoadTourListActivity : TfBaseActivity(), IEventBus {
    private lateinit var infoAdapter: RoadTourAdapter
    /**
     * False sends the current time as times and true sends "0"; it also decides the toggle item's
     * title.
     */
    private var isLoadAll = false
    private lateinit var loadingDialog: QMUITipDialog
    /**
     * Shared by reference with infoAdapter and read by the click handler, so both always see the
     * same items.
     */
    private var dataList = ArrayList<RoadInspection>()
    /**
     * Next page to request: it starts at 1, a refresh resets it to 1, and it advances only after a
     * successful response.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_line)
        loadingDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载").create()
        // Shown only here, while doAfterTerminate dismisses it after every request, so it goes
        // away once the first load finishes.
        loadingDialog.show()
        initRV()
    }

    private fun initRV() {
        this.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                reqData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData(true)
            }
        })
        this.recyclerView.run {
            addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).sizeResId(R.dimen.margin_normal).colorResId(R.color.bg_main).build())
            layoutManager = LinearLayoutManager(this@RoadTourListActivity, LinearLayoutManager.VERTICAL, false)
            // The adapter gets this same ArrayList instance, so the clear and addAll calls in
            // reqData change what it displays.
            this@RoadTourListActivity.infoAdapter = RoadTourAdapter(dataList)
            adapter = this@RoadTourListActivity.infoAdapter
            addOnItemTouchListener(RVItemTouchListener(this, object : RVItemClickListener {
                override fun onLongClick(view: View?, position: Int) {

                }

                override fun onClick(view: View?, position: Int) {
                    // position indexes dataList directly, which matches the rows because the
                    // adapter draws the same list.
                    RoadPointActivity.start(this@RoadTourListActivity, dataList[position])
                }
            }))
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on first start right after onCreate, so the initial load and every return to
        // this screen reload from page 1.
        reqData(true)
    }

    /**
     * On success the counter moves on: a refresh fetches page 1 and leaves page at 2 for the next
     * load-more. On an error status or a failure the counter stays, so the same page is asked for
     * again, and the refresh or load-more indicator this call started is stopped.
     */
    private fun reqData(refresh: Boolean) {
        if (refresh) {
            page = 1
        }
        val map = pageReq(page)
        // times is "0" in all-tasks mode and otherwise the current epoch milliseconds.
        map["times"] = if (isLoadAll) "0" else Date().time.toString()
        addSubscription(getRoadApi().findTasks(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate { loadingDialog.dismiss() }
                .subscribe({ message ->
                    if (message.status == HttpStatus.OK) {
                        // A null content is treated as an empty page, which then also counts as
                        // the last page.
                        val content = message.content ?: emptyList()
                        if (refresh) {
                            refreshLayout.finishRefresh(100)
                            // Old rows are cleared only after the new page has arrived, so a
                            // failed refresh keeps them on screen.
                            dataList.clear()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // A page shorter than 20 items means there is nothing more to load
                        if (content.size < 20) {
                            // For example, a page of 12 turns load-more off, while a page of 20
                            // keeps it on.
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        dataList.addAll(content)
                        infoAdapter.notifyDataSetChanged()
                        page++
                    } else {
                        showToast(message.message)
                        if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    }
                }, {
                    Timber.d(it)
                    showToast("加载失败")
                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }))
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_road_tour, menu)
        // Runs again after invalidateOptionsMenu, so the title is recomputed from isLoadAll each
        // time it flips.
        menu?.findItem(R.id.action_start)?.run {
            if (isLoadAll) {
                title = "今日任务"
            } else {
                title = "全部任务"
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_start -> {
                // The flag must change before reqData so that the new times value is sent, and
                // invalidateOptionsMenu then rebuilds the title.
                isLoadAll = !isLoadAll
                reqData(true)
                invalidateOptionsMenu()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Subscribe
    fun onEvent(event: RefreshRoadEvent) {
        Timber.i("event = $event")
        reqData(true)
    }
}
