/*
 * Shows a paged, searchable list of cases for one case source type, read from the int extra that
 * start puts into the intent. onCreate reads that type and wires up pull-to-refresh, load-more,
 * item taps and the search box, then shows a loading dialog and requests the first page. Every
 * path ends in loadData, which posts the page, a page size of 20, the keyword and the source type
 * to findByTJPage. On success it replaces or extends list, the same ArrayList the adapter reads. A
 * RefreshCaseEvent for the examine page reloads from page 1.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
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
import com.evrilin.smartcityadmin.biz.CaseSourceType
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.ui.cases.handler.CaseDetailActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_examine.*
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class ExamineActivity : TfBaseActivity(), IEventBus {

    private lateinit var loadingDialog: QMUITipDialog
    /**
     * Next page to request. It starts at 1, goes back to 1 on every refresh, and is incremented
     * only after a successful response, so a failed load-more asks for the same page again.
     */
    private var page = 1
    private var caseSourceType = CaseSourceType.TypeXcfk

    /**
     * The adapter is given this very ArrayList, so it has to be changed in place with clear/addAll
     * and followed by notifyDataSetChanged, not reassigned.
     */
    private var list = ArrayList<CgCase>()
    private lateinit var examineAdapter: ExamineAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examine)

        val intExtra = intent.getIntExtra("case_source_type", -1)
        caseSourceType = CaseSourceType.parse(intExtra)

        // The when has no else, so it covers every CaseSourceType value and gives each its own
        // toolbar title.
        supportActionBar!!.title = when (caseSourceType) {
            CaseSourceType.TypeXcfk -> "巡查反馈"
            CaseSourceType.TypeDcfk -> "督查反馈"
            CaseSourceType.TypeXcsb -> "巡查上报"
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more keeps the current search text, so later pages match the filter of the
                // pages already shown.
                loadData(false, etSearch.text.toString().trim())
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadData(true)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .sizeResId(R.dimen.margin_normal)
                .colorResId(R.color.bg_main)
                .build())
        examineAdapter = ExamineAdapter(list)
        recyclerView.adapter = examineAdapter
        recyclerView.addOnItemTouchListener(RVItemTouchListener(recyclerView, object : RVItemClickListener {
            override fun onClick(view: View, position: Int) {
                // The position indexes list directly, since the adapter binds rows in the same
                // order.
                val cc = list[position]
                CaseDetailActivity.start(activity, cc, 0)
            }

            override fun onLongClick(view: View, position: Int) {

            }
        }))

        // Fires on the keyboard's search action or an Enter key. The event is null for IME
        // actions, hence the safe call, and returning true consumes the action.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {

                // 隐藏软键盘
                UiUtil.hideSoftInput(activity)
                val text = etSearch.text.toString().trim()
                searchByKeyWord(text)
                true
            } else false
        })

        loadingDialog = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create()

        // The dialog is shown only here, while doAfterTerminate dismisses it after every request,
        // so it covers only the first load.
        loadingDialog.show()
        loadData(true)
    }

    private fun searchByKeyWord(keyWord: String) {
        loadData(true, keyWord)
    }

    /**
     * caseTJ is sent empty here, so pull-to-refresh and event reloads do not carry the search text.
     */
    private fun loadData(refresh: Boolean) {
        loadData(refresh, "")
    }

    /**
     * Example: after two full pages, page is 3. A load-more requests page 3 with count 20; if 12
     * cases come back, they are appended, load-more is switched off as no more data, and page
     * becomes 4.
     */
    private fun loadData(refresh: Boolean, keyWord: String) {
        if (refresh) {
            page = 1
        }
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["count"] = "20"
        map["caseTJ"] = keyWord
        map["caseSource"] = caseSourceType.type.toString()

        // A failure ends the refresh or load-more and leaves the list unchanged.
        addSubscription(appApi.findByTJPage(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate { loadingDialog.dismiss() }
                .subscribe({ message ->
                    if (message.status != HttpStatus.OK) {
                        showToast(message.message)
                        if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                    } else {
                        // A null content is treated as an empty page. On refresh this clears the
                        // list, and since 0 < 20 it also switches load-more off.
                        var content = message.content.content ?: emptyList<CgCase>()
                        if (refresh) {
                            list.clear()
                            refreshLayout.finishRefresh(100)
                        } else {
                            refreshLayout.finishLoadMore()
                        }

                        // Only a short page marks the end. A final page of exactly 20 leaves
                        // load-more on, so one more request returning nothing follows.
                        if (content.size < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        list.addAll(content)
                        examineAdapter.notifyDataSetChanged()
                        page++
                    }
                }, { e ->
                    Timber.d(e)
                    showToast("加载失败")
                    if (refresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish_examine, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add) {
            // New reports are filed under this screen's source type.
            ReportExamineActivity.start(activity, caseSourceType)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @Subscribe
    fun onEvent(refreshCaseEvent: RefreshCaseEvent) {
        // Events for other page types are ignored. The reload goes through loadData(true), so it
        // drops the search keyword.
        if (refreshCaseEvent.pageType == PageType.CASE_EXAMINE) {
            loadData(true)
        }
    }

    companion object {

        /**
         * The key must match the one onCreate reads. The enum's int type is sent, and onCreate
         * turns it back with CaseSourceType.parse.
         */
        fun start(context: Context, type: CaseSourceType) {
            val intent = Intent(context, ExamineActivity::class.java)
            intent.putExtra("case_source_type", type.type)
            context.startActivity(intent)
        }
    }

}
