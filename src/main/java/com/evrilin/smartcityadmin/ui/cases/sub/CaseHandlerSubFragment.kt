/*
 * Shows a paged, pull-to-refresh list of cases for one pageType, fetched from findByPage 20 at a
 * time and rendered by CaseHandlerSubAdapter. The fragment owns dataList and hands that same
 * instance to the adapter, then clears, appends and notifies it as responses arrive. newInstance
 * stores pageType in the arguments, onCreate reads it, and onViewCreated builds the adapter from
 * it before the first request. Refresh, load-more and RefreshCaseEvent all go through reqData,
 * which keeps the next page number in page.
 */
package com.evrilin.smartcityadmin.ui.cases.sub

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class CaseHandlerSubFragment : TfBaseFragment(),
    OnRefreshLoadMoreListener,
    IEventBus {

    /**
     * This is null when the fragment has no arguments, and initRV's !! then throws. If the key is
     * absent, Bundle.getInt gives 0.
     */
    private  var pageType: Int? = 1
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var caseHandlerAdapter: CaseHandlerSubAdapter
    /**
     * Created once in init and never reassigned, because the adapter keeps this exact list; only
     * clear and addAll change it.
     */
    private lateinit var dataList: ArrayList<CgCase>
    private lateinit var loadingDialog: QMUITipDialog

    /**
     * Next page to request, starting at 1. It is raised only after a successful response, so a
     * failed load-more retries the same page.
     */
    private var page: Int = 1

    companion object {
        fun newInstance(type: Int): TfBaseFragment {
            val fragment = CaseHandlerSubFragment()
            val bundle = Bundle()
            bundle.putInt("pageType", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        dataList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = arguments?.getInt("pageType")
    }

    override fun onCreateView(inflater: LayoutInflater,
                               container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRV(view)

        // Shown only for the first load; doAfterTerminate dismisses it after either success or
        // error.
        loadingDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()
        loadingDialog.show()

        reqData(true)
    }

    private fun initRV(view: View) {
        // Both views are looked up with ids from the cn.mihope.timekit R class, so fragment_list
        // must declare views with those ids.
        refreshLayout = view.findViewById(cn.mihope.timekit.R.id.refreshLayout)
        refreshLayout.setOnRefreshLoadMoreListener(this)

        recyclerView = view.findViewById(cn.mihope.timekit.R.id.recyclerView)

        val divider = HorizontalDividerItemDecoration.Builder(activity).
            sizeResId(R.dimen.margin_normal)
            .colorResId(R.color.bg_main).build()
        recyclerView.addItemDecoration(divider)
        recyclerView.layoutManager =
            LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)
        caseHandlerAdapter = CaseHandlerSubAdapter(dataList, pageType!!)
        recyclerView.adapter = caseHandlerAdapter
    }

    private fun reqData(refresh: Boolean) {
        if (refresh) {
            page = 1
        }

        val pageInfo = HashMap<String, String>()
        pageInfo["page"] = page.toString()
        pageInfo["count"] = "20"
        // pageType 1 requests caseStatus "3", and every other value, null included, requests "2".
        pageInfo["caseStatus"] = if (pageType == 1) "3" else "2"
        addSubscription(
            getAppApi().findByPage(RequestInfo(pageInfo))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    loadingDialog.dismiss()
                }
                .subscribe(Consumer {
                    if (it.status != HttpStatus.OK) {
                        showToast(it.message)
                        // Ending the matching animation stops the refresh layout from staying in
                        // its loading state after an error status.
                        if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    } else {
                        // A null content list is treated as empty, which also ends paging below.
                        val contentList = it.content.content ?: emptyList()
                        if (refresh) {
                            // Old rows are dropped only once the new first page has arrived, and
                            // the refresh animation ends after a 100 ms delay.
                            refreshLayout.finishRefresh(100)
                            dataList.clear()
                        } else {
                            refreshLayout.finishLoadMore()
                        }

                        // A short page marks the end. For example, 45 cases arrive as 20, 20 and
                        // 5, and the third page stops load-more. With exactly 40 cases, one extra
                        // empty request is needed.
                        if (contentList.size < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        dataList.addAll(contentList)
                        caseHandlerAdapter.notifyDataSetChanged()
                        page++
                    }
                }, Consumer {
                    Timber.d(it)
                    showToast("加载失败")
                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                })
        )
    }

    @Subscribe
    fun onEvent(refreshCaseEvent: RefreshCaseEvent) {
        // CASE_HANDLER and CASE_ACCEPT events both reload from page 1, and other event page types
        // are ignored.
        if (refreshCaseEvent.pageType == PageType.CASE_HANDLER) {
            reqData(true)
        } else if (refreshCaseEvent.pageType == PageType.CASE_ACCEPT) {
            reqData(true)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        reqData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reqData(true)
    }
}
