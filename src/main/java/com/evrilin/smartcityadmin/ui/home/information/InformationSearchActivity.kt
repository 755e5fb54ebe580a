/*
 * Searches information entries by name around a coordinate pair and returns the one the user picks
 * to the caller. gotoSearch puts x and y into the intent, and onCreate reads them back, shows a
 * loading dialog, sets up the list and runs a first search. Later searches come from the
 * keyboard's search action, pull refresh or load more, all through reqData. reqData sends the
 * current text and coordinates and refills dataList in place. Tapping a row sets RESULT_OK with
 * the Info under EXTRA_RESULT_INFO and finishes.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getInfoApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_information_search.*
import timber.log.Timber

class InformationSearchActivity : TfBaseActivity() {
    private var x: Double = 0.0
    private var y: Double = 0.0
    private var dataList: ArrayList<Info> = ArrayList()
    private lateinit var infoAdapter: InformationSearchAdapter
    private lateinit var loadingDialog: QMUITipDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_search)
        // A missing extra yields 0.0, so opening the screen without gotoSearch searches around
        // (0.0, 0.0).
        x = intent.getDoubleExtra(EXTRA_X, 0.0)
        y = intent.getDoubleExtra(EXTRA_Y, 0.0)
        loadingDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create()
        loadingDialog.show()
        initRV()
        reqData()
    }

    private fun initRV() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a request; returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reqData()
                    return true
                }
                return false

            }
        })

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more repeats the same query, and reqData replaces the list, so this reloads
                // rather than appending a next page.
                reqData()
            }


            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData()
            }

        })
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).sizeResId(R.dimen.margin_normal).colorResId(R.color.bg_main).build())
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)

        // The adapter holds dataList itself, which is why reqData refills that list instead of
        // assigning a new one.
        infoAdapter = InformationSearchAdapter(dataList)
        infoAdapter.onSearchCallback = (object : InformationSearchAdapter.OnSearchCallback{
            override fun onCallback(info: Info) {
                val intent = Intent()
                intent.putExtra(EXTRA_RESULT_INFO, info)
                setResult(RESULT_OK, intent)
                finish()


            }

        })
        recyclerView.adapter = infoAdapter
    }


    private fun reqData() {
        val map = hashMapOf<String, String>()

        // Blank text is sent as an empty infoName value.
        map["infoName"] = etSearch.text.toString()

        // Double.toString gives strings like "0.0" or "113.25"; very small or very large
        // magnitudes come out in exponent form, such as "1.0E-4".
        map["infocoordinatex"] = x.toString()

        map["infocoordinatey"] = y.toString()

        addSubscription(getInfoApi().searchInfo(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    // Both the refresh and load-more states are ended here, since either gesture
                    // may have started this request.
                    loadingDialog.dismiss()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
                .subscribe({ message ->
                    if (message.status == HttpStatus.OK) {
                        with(dataList) {
                            clear()
                            addAll(message.content)

                            infoAdapter.notifyDataSetChanged()
                        }

                    } else {
                        // A non-OK status keeps the previous results and shows the server's
                        // message.
                        showToast(message.message)
                    }

                }) {
                    // Errors are only logged; nothing is shown to the user.
                    Timber.d(it)
                })

    }

    companion object {
        /**
         * Private, so code outside this class reaches these keys only through gotoSearch.
         */
        private const val EXTRA_X = "x"
        private const val EXTRA_Y = "y"

        const val EXTRA_RESULT_INFO = "result_info"

        fun gotoSearch(activity: Activity, x: Double, y: Double, req: Int) {
            val intent = Intent(activity, InformationSearchActivity::class.java)
            intent.putExtra(EXTRA_X, x)
            intent.putExtra(EXTRA_Y, y)
            activity.startActivityForResult(intent, req)
        }

    }


}
