/*
 * Shows a paged, pull-to-refresh list of road task items for one inspection, which is passed in
 * through the start intent. onCreate reads the inspection, shows a loading dialog, sets up the
 * RecyclerView and requests page 1. reqData sends one page request and, on a successful reply,
 * either replaces the list (refresh) or appends to it (load more). The shared page counter
 * advances only after a successful reply. A RefreshInfoEvent also triggers a reload from page 1.
 */
package com.evrilin.smartcityadmin.ui.home.road

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshInfoEvent
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadInspection
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadTaskItem
import com.evrilin.smartcityadmin.util.yyyyMMddHHmm
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.Date

import kotlinx.android.synthetic.main.activity_road_list.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class RoadLineListActivity : TfBaseActivity(), IEventBus {
    companion object {
        private const val EXTRA_INSPECTION = "inspection"
        /**
         * The inspection goes into the intent under EXTRA_INSPECTION, and onCreate reads it back
         * with getSerializableExtra.
         */
        fun start(context: Context, inspection: RoadInspection) {
            val intent = Intent(context, RoadLineListActivity::class.java)
            intent.putExtra(EXTRA_INSPECTION, inspection)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned;
     * otherwise the adapter would keep showing a stale list.
     */
    private var dataList = ArrayList<RoadTaskItem>()
    private lateinit var infoAdapter: RoadLineAdapter
    private var inspection: RoadInspection? = null
    /**
     * This is the next page to request. A refresh resets it to 1, and each successful reply
     * increments it. For example, a refresh loads page 1 and leaves the counter at 2, so the next
     * load-more asks for page 2.
     */
    private var page = 1
    private lateinit var loadingDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_list)
        inspection = intent.getSerializableExtra(EXTRA_INSPECTION) as RoadInspection
        if (inspection == null) {
            showToast("参数不合法")
            finish()
        } else {
            inspection?.let {
                setTitle(it.name)
            }
            // loadingDialog is lateinit and only created here, so reqData must not run before this
            // branch; the dialog is dismissed once the first request ends.
            loadingDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载").create()
            loadingDialog.show()
            initRV()
            reqData(true)
        }
    }

    private fun initRV() {
        // Pull-to-refresh restarts from page 1, while load-more continues from the current page
        // counter.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                reqData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData(true)
            }
        })
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).sizeResId(R.dimen.margin_normal)
            .colorResId(R.color.bg_main).build())
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        infoAdapter = RoadLineAdapter(dataList)
        recyclerView.adapter = infoAdapter
        recyclerView.addOnItemTouchListener(RVItemTouchListener(recyclerView, object : RVItemClickListener {
            override fun onLongClick(view: View?, position: Int) {

            }

            override fun onClick(view: View?, position: Int) {

            }
        }))
    }


    private fun reqData(refresh: Boolean) {
        if (refresh) {
            page = 1
        }
        val map = HashMap<String, String>()
        // The inspection's inspectionId and startTime must be non-null here; the start time is
        // sent as a formatted date string.
        map["inspection_id"] = inspection!!.inspectionId!!
        map["starttime"] = Date(inspection!!.startTime!!).yyyyMMddHHmm()
        // pageReq adds the paging entries for the current page to the same request map.
        map.putAll(pageReq(page))
        addSubscription(getRoadApi().findTaskById(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers()).doAfterTerminate {
                loadingDialog.dismiss()
            }
            .subscribe({
                if (it.status == HttpStatus.OK) {
                    val content = it.content ?: emptyList<RoadTaskItem>()
                    if (refresh) {
                        // The refresh animation is finished with a 100 ms delay, and the old rows
                        // are cleared so the new page replaces them instead of being appended.
                        refreshLayout.finishRefresh(100)
                        dataList.clear()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    // Fewer than a full page means there is nothing more to load
                    if (content.size < 20) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    dataList.addAll(content)
                    infoAdapter.notifyDataSetChanged()
                    // The counter only advances after an OK reply, so a failed load-more retries
                    // the same page.
                    page++
                } else {
                    showToast(it.message)
                    // When the status is not OK, the list and the page counter stay unchanged, and
                    // only the header or footer animation is stopped.
                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }
            }, {
                // On network or parsing errors the list stays as it was.
                Timber.e(it)
                showToast("加载失败")
                if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
            }))
    }


    /**
     * Any RefreshInfoEvent reloads the list from page 1, replacing the current rows.
     */
    @Subscribe
    fun onEvent(event: RefreshInfoEvent) {
        Timber.i("event = $event")
        reqData(true)
    }

}
