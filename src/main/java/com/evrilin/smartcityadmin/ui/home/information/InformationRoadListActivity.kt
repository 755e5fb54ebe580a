/*
 * Lists road items for the signed-in user's organisation and returns the one the user taps to the
 * activity that opened it. onCreate shows a loading dialog, sets up the list and pull-to-refresh
 * through initRV, then calls reqData, which a pull refresh calls again. Each successful response
 * refills dataList in place, and the adapter reads that list directly. A tap reaches the adapter's
 * OnSearchCallback, which sets RESULT_OK with the item under EXTRA_RESULT_INFO and finishes.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getInfoApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoRoadItem
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_information_road_list.*
import timber.log.Timber

class InformationRoadListActivity : TfBaseActivity() {

    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned; a
     * new list would leave the adapter showing the old rows.
     */
    private var dataList: ArrayList<InfoRoadItem> = ArrayList()
    private lateinit var infoAdapter: InformationRoadAdapter
    private lateinit var loadingDialog: QMUITipDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_road_list)
        // Built before initRV and reqData because the request's terminate handler dismisses it.
        loadingDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create()
        loadingDialog.show()
        initRV()
        reqData()
    }

    private fun initRV() {
        // Only pull refresh is used here; load more is switched off, matching the empty onLoadMore
        // below.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData()
            }

        })
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).sizeResId(R.dimen.margin_normal).colorResId(R.color.bg_main).build())
        recyclerView.layoutManager = LinearLayoutManager(this)
        infoAdapter = InformationRoadAdapter(dataList)
        infoAdapter.onSearchCallback = (object : InformationRoadAdapter.OnSearchCallback {
            override fun onCallback(info: InfoRoadItem) {
                val intent = Intent()
                intent.putExtra(EXTRA_RESULT_INFO, info)
                setResult(Activity.RESULT_OK, intent)
                finish()

            }
        })
        recyclerView.adapter = infoAdapter
    }


    private fun reqData() {
        val map = hashMapOf<String, String?>()

        // With no user or organisation this stores a null value under org_code rather than leaving
        // the key out.
        map["org_code"] = UserManager.user?.org?.org_code

        // doAfterTerminate runs after both success and error, so the loading dialog and a pull
        // refresh are ended either way.
        addSubscription(getInfoApi().findRoadAll(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate {
                    loadingDialog.dismiss()
                    refreshLayout.finishRefresh()
                }
                .subscribe({ message ->
                    if (message.status == HttpStatus.OK) {
                        // Full replace, not append: a refresh drops the previous rows before
                        // adding the new ones.
                        with(dataList) {
                            clear()
                            addAll(message.content)
                            infoAdapter.notifyDataSetChanged()
                        }

                    } else {
                        // A non-OK status keeps the current rows and only shows the server's
                        // message.
                        showToast(message.message)
                    }

                }) {
                    // A failed request is only logged; the list stays as it was and the user sees
                    // no message.
                    Timber.d(it)
                })

    }

    companion object {
        const val EXTRA_RESULT_INFO = "result_info"

        /**
         * The opener gets the chosen road back in onActivityResult for request code req, stored
         * under EXTRA_RESULT_INFO.
         */
        fun start(activity: Activity, req: Int) {
            activity.startActivityForResult(Intent(activity, InformationRoadListActivity::class.java), req)
        }
    }


}
