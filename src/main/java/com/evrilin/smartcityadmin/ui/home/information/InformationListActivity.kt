/*
 * Shows Info records as a list loaded 20 at a time through infoApi. onCreate shows a loading
 * dialog, binds InfoAdapter to dataList, and loads page 1. Pull-to-refresh reloads from page 1 and
 * load-more asks for the next page. Both paths go through reqData, which changes dataList in place
 * and advances the page counter only on success. A RefreshInfoEvent also reloads from page 1, and
 * the add action opens InformationAddActivity.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.infoApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshInfoEvent
import com.evrilin.smartcityadmin.biz.pojo.model.base.PageDataInfo
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_information_list.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class InformationListActivity : TfBaseActivity(), IEventBus {
    private var dataList: ArrayList<Info> = ArrayList()
    /**
     * Page number for the next request, starting at 1; after each successful load it points at the
     * page that follows.
     */
    private var page: Int = 1
    private lateinit var infoAdapter: InfoAdapter
    private lateinit var loadingDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_list)
        loadingDialog = QMUITipDialog.Builder(activity)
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
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .sizeResId(R.dimen.margin_normal)
                .colorResId(R.color.bg_main)
                .build())
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter holds this same list, so reqData's in-place clear and addAll followed by
        // notifyDataSetChanged update the rows.
        infoAdapter = InfoAdapter(dataList)
        recyclerView.adapter = infoAdapter
    }

    private fun reqData(refresh: Boolean) {
        if (refresh) {
            // Example: a refresh asks for page 1 and a success sets page to 2, so the next
            // load-more asks for page 2.
            page = 1
        }
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        // This page size must match the threshold of 20 checked below for detecting the last page.
        params["count"] = "20"
        val requestInfo = RequestInfo<Map<String, String>>(params)
        addSubscription(infoApi
                .findInfoListByPage(requestInfo)
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    // Runs after both success and error, so the dialog opened in onCreate is
                    // dismissed after the first request ends.
                    loadingDialog.dismiss()
                }
                .subscribe(Consumer<HttpMessage<PageDataInfo<Info>>> {
                    if (it.status == HttpStatus.OK) {
                        // A null page body counts as empty, which also marks the list as having no
                        // more data.
                        val content = it.content.content.orEmpty()
                        if (refresh) {
                            refreshLayout.finishRefresh(100)
                            // Old rows are cleared only once a refresh succeeds, so a failed
                            // refresh keeps the current list.
                            dataList.clear()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // Fewer than 20 rows means the server ran out; for example 7 rows stops
                        // further load-more until the next refresh.
                        if (content.size < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        dataList.addAll(content)
                        infoAdapter.notifyDataSetChanged()
                        page++
                    } else {
                        // With a non-OK status nothing is added and the page is not advanced.
                        showToast(it.message)
                        if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    }
                }, Consumer {
                    // The page is not advanced, so the same page is asked for again.
                    Timber.d(it)
                    showToast("加载失败")
                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }))
    }

    @Subscribe
    fun onEvent(event: RefreshInfoEvent) {
        reqData(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_information_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_add -> {
                startActivity(Intent(activity, InformationAddActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
