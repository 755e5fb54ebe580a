/*
 * Shows a paged, searchable list of history CgCase records with pull-to-refresh and load-more.
 * onCreate wires the views and starts the first request. Every load goes through reqData, which
 * calls appApi.findByLSPage on the IO schedulers. The shared page counter and the list are changed
 * only when a response succeeds. The adapter reads the same list instance, so a refresh clears it
 * and a load-more appends to it, and each success is followed by notifyDataSetChanged. A
 * RefreshCaseEvent for the CASE_HISTORY page type reloads the list from page 1.
 */
package com.evrilin.smartcityadmin.ui.cases.history

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.support.listener.RVItemClickListener
import cn.mihope.timekit.support.listener.RVItemTouchListener
import cn.mihope.timekit.util.UiUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.ui.cases.examine.ExamineAdapter
import com.evrilin.smartcityadmin.ui.cases.handler.CaseDetailActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.xw.repo.XEditText
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class HistoryCaseActivity : TfBaseActivity(), IEventBus {
    /**
     * Page number for the next request: reset to 1 on refresh and increased after each successful
     * response.
     */
    private var page: Int = 1
    /**
     * The adapter gets this same instance, and click positions index into it, so it must stay in
     * step with what is shown.
     */
    private var list: ArrayList<CgCase> = arrayListOf()
    private lateinit var examineAdapter: ExamineAdapter

    private lateinit var loadingDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_case)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more sends the text in the search box, trimmed, so appended pages follow
                // the current search.
                reqData(false, findViewById<XEditText>(R.id.etSearch).text.toString().trim())
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                reqData(true)
            }
        })

        findViewById<XEditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts either the IME search action or an Enter key, and returns true so the
                // event is marked as handled.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    event?.keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    UiUtil.hideSoftInput(activity)
                    val etSearch = findViewById<XEditText>(R.id.etSearch)
                    val msg = etSearch.getText().toString()
                    val keyWord = msg.trim()
                    searchByKeyWord(keyWord)
                    true
                } else {
                    false
                }
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .sizeResId(R.dimen.margin_normal)
                .colorResId(R.color.bg_main).build()
        )

        examineAdapter = ExamineAdapter(list, 1)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = examineAdapter

        findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(
            RVItemTouchListener(
                findViewById<RecyclerView>(R.id.recyclerView),
                object : RVItemClickListener {
                    override fun onClick(view: View, position: Int) {
                        val cc = list[position]
                        CaseDetailActivity.start(activity, cc, 0)
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                })
        )

        // Shown once before the first request; each request's doAfterTerminate dismisses it.
        loadingDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()
        loadingDialog.show()

        reqData(true)
    }

    private fun searchByKeyWord(keyWord: String) {
        reqData(true, keyWord)
    }

    /**
     * refresh restarts at page 1 and replaces the rows; otherwise the page is appended. Refreshes
     * send an empty keyword.
     */
    private fun reqData(refresh: Boolean, keyWord: String = "") {
        if (refresh) {
            page = 1
        }

        // The count of 20 has to match the size check below, which decides when there is nothing
        // more to load.
        val queryMap = HashMap<String, String>()
        queryMap.put("page", page.toString())
        queryMap.put("count", "20")
        queryMap.put("caseTJ", keyWord)

        appApi.findByLSPage(RequestInfo(queryMap))
            .compose(SchedulersCompat.applyIoSchedulers())
            .doAfterTerminate {
                loadingDialog.dismiss()
            }
            .subscribe({ message ->
                if (message.status != HttpStatus.OK) {
                    showToast(message.message)
                    // On a failed status the list and page are left alone; only the spinner that
                    // was running is stopped.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).run { if (refresh) finishRefresh() else finishLoadMore() }
                } else {
                    var content = message.content.content
                    // A null body is treated as an empty page, so a refresh still clears the list
                    // and turns off load-more.
                    if (content == null) {
                        content = emptyList()
                    }

                    if (refresh) {
                        list.clear()
                        // finishRefresh takes a delay here, while load-more finishes at once.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(100)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    // With a page size of 20, a reply of 13 rows turns off further load-more,
                    // while a full 20 leaves it on.
                    if (content.size < 20) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                    list.addAll(content)
                    examineAdapter.notifyDataSetChanged()
                    // Runs after a successful load even when rows were fewer than 20, so page
                    // always points past the last page loaded.
                    page++
                }
            }, { error ->
                Timber.d(error)
                showToast("加载失败")
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).run { if (refresh) finishRefresh() else finishLoadMore() }
            })
            .let {
                // The subscription is passed to the base activity's addSubscription.
                addSubscription(it)
            }
    }

    /**
     * Other page types are ignored; a match reloads from page 1 with an empty keyword.
     */
    @Subscribe
    fun onEvent(refreshCaseEvent: RefreshCaseEvent) {
        if (refreshCaseEvent.pageType == PageType.CASE_HISTORY) {
            reqData(true)
        }
    }
}
