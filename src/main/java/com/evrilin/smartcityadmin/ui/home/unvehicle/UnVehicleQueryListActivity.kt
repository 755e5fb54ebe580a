/*
 * Shows a paged, pull-to-refresh list of case records filtered by an id passed in the launching
 * intent. onCreate shows a loading dialog, sets up the list, then requests page 1. Each refresh or
 * load-more gesture calls reqData, which sends page and count to unVehicleApi and merges the
 * results into dataList, a list shared with the adapter. The page counter advances only after a
 * successful response.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.unVehicleApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleCaseInfo
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_unvehicle_query_list.*

import timber.log.Timber

class UnVehicleQueryListActivity : TfBaseActivity() {

    companion object {
        private const val EXTRA_ID = "extra_id"

        fun start(context: Context, id: String) {
            val starter = Intent(context, UnVehicleQueryListActivity::class.java)
            starter.putExtra(EXTRA_ID, id)
            context.startActivity(starter)
        }
    }

    /**
     * The adapter is given this same list object, so clearing or appending here changes what it
     * shows once notifyDataSetChanged runs.
     */
    private var dataList = ArrayList<UnVehicleCaseInfo>()
    /**
     * Next page to request, starting at 1. A refresh resets it, and only a successful response
     * increments it.
     */
    private var page: Int = 1

    /**
     * When this is empty, reqData sends no unvehicleId filter.
     */
    lateinit var id: String

    private lateinit var infoAdapter: UnVehicleQueryListAdapter
    private lateinit var loadingDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unvehicle_query_list)

        id = intent.getStringExtra(EXTRA_ID)

        loadingDialog =
                QMUITipDialog
                        .Builder(activity)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在加载")
                        .create()

        loadingDialog.show()

        // Must run before reqData so that infoAdapter is set when the first response arrives.
        initRV()

        reqData(true)
    }

    private fun initRV() {
        // Pull-down restarts from page 1; pull-up requests whatever page currently holds.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                reqData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData(true)
            }

        })

        recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .sizeResId(R.dimen.margin_normal)
                        .colorResId(R.color.bg_main)
                        .build()
        )

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        infoAdapter = UnVehicleQueryListAdapter(dataList)
        recyclerView.adapter = infoAdapter
    }

    private fun reqData(refresh: Boolean) {
        if (refresh) {
            page = 1
        }

        val params = HashMap<String, String>()

        params["page"] = page.toString()
        params["count"] = "20"

        if (id.isNotEmpty()) {
            params["unvehicleId"] = id
        }

        // The dialog shown in onCreate is dismissed after every request ends, on success or error
        // alike.
        addSubscription(
                unVehicleApi
                        .findByCaseListPage(RequestInfo(params))
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .doAfterTerminate { loadingDialog.dismiss() }
                        .subscribe({
                            when (it.status) {
                                // For example, a refresh loads page 1 and leaves page at 2, so the
                                // next load-more asks for page 2.
                                HttpStatus.OK -> {
                                    // A null content list is treated as an empty page.
                                    val list = it.content.content ?: listOf()

                                    // 刷新状态
                                    if (refresh) {// 刷新的
                                        refreshLayout.finishRefresh(100)
                                        // Old rows are dropped only once the refresh has
                                        // succeeded, so a failed refresh leaves the current list
                                        // on screen.
                                        dataList.clear()

                                    } else {// 加载更多的
                                        refreshLayout.finishLoadMore()
                                    }

                                    // A page shorter than the requested count of 20 is taken as
                                    // the last one. For example, 12 rows returned turns off
                                    // further load-more.
                                    if (list.size < 20) {// 没有更多数据
                                        refreshLayout.finishLoadMoreWithNoMoreData()
                                    }

                                    // 添加到列表最后边
                                    dataList.addAll(list)

                                    // 刷新显示
                                    infoAdapter.notifyDataSetChanged()

                                    // 累加页数
                                    page++
                                }

                                else -> {
                                    // Page stays unchanged here, so the next gesture asks for the
                                    // same page again.
                                    showToast(it.message)
                                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                                }
                            }
                        }, {
                            // Network or parsing errors only log, show a toast and stop the
                            // animation, leaving dataList and page as they were.
                            Timber.d(it)
                            showToast("加载失败")
                            if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                        })
        )
    }
}
