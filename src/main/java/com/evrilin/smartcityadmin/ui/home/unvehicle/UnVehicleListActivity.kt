/*
 * Shows a paged list of records with pull-to-refresh and load-more, asking for twenty items per
 * request. onCreate shows a loading dialog, wires the list in initRV, then asks for the first
 * page; each later pull or scroll calls reqData again. reqData clears or extends dataList, which
 * the adapter holds by reference. Changes therefore reach the screen only through these in-place
 * edits followed by notifyDataSetChanged.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleInfo
import com.evrilin.smartcityadmin.biz.unVehicleApi
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_unvehicle_list.*
import timber.log.Timber

class UnVehicleListActivity : TfBaseActivity() {
    private lateinit var loadingDialog: QMUITipDialog
    /**
     * This same list object is passed to the adapter. It is cleared and filled in place and never
     * reassigned, so the adapter keeps seeing it.
     */
    private var dataList: ArrayList<UnVehicleInfo> = ArrayList()
    /**
     * Next page to ask for; it starts at 1 and moves forward only after a successful response.
     */
    private var page = 1
    private lateinit var infoAdapter: UnVehicleListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unvehicle_list)


        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()
        loadingDialog.show()


        initRV()
        reqData(true)
    }

    private fun initRV() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                reqData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData(true)
            }

        })
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.margin_normal).colorResId(R.color.bg_main).build()
        )
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        infoAdapter = UnVehicleListAdapter(dataList)
        recyclerView.adapter = infoAdapter
    }

    private fun reqData(refresh: Boolean) {
        // A refresh always asks for page 1, while load-more reuses the current value. For example,
        // after a refresh page becomes 2, and the next load-more requests 2 and leaves page at 3.
        if (refresh) page = 1
        val requestInfo = RequestInfo<Map<String, String>>(HashMap<String, String>().apply {
            this["page"] = page.toString()
            // Page size; it must match the 20 in the short-page check below.
            this["count"] = "20"
            this["name"] = ""
        })
        addSubscription(unVehicleApi.findByListPage(requestInfo)
            .compose(SchedulersCompat.applyIoSchedulers())
            .doAfterTerminate { loadingDialog.dismiss() }
            .subscribe({ message ->
                if (message.status == HttpStatus.OK) {
                    // A null inner list counts as empty, so with size 0 it also ends paging.
                    val content = message.content.content ?: emptyList()
                    if (refresh) {
                        refreshLayout.finishRefresh(100)
                        // Old items are dropped only once new data has arrived, so a failed
                        // refresh keeps the current list.
                        dataList.clear()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    // a short page means the last page has been reached
                    if (content.size < 20) refreshLayout.finishLoadMoreWithNoMoreData()
                    dataList.addAll(content)
                    infoAdapter.notifyDataSetChanged()
                    // This is the only increment, so a failed request leaves page unchanged and
                    // the next load-more retries the same page.
                    page += 1
                } else {
                    showToast(message.message)
                    // Whichever spinner started this request is stopped, even though no data was
                    // added.
                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }
            }, {
                Timber.d(it)
                showToast("加载失败")
                if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
            })
        )
    }


}
