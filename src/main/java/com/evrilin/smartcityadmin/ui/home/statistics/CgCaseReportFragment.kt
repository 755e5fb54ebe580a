/*
 * Shows the case report for one of three periods. Three tabs choose the period, a request to
 * appApi.caseForm fetches the rows, and a MultiTypeAdapter shows each FormList through
 * CgCaseReportFormViewBinder. onViewCreated wires up the views and the adapter, then clicks the
 * today tab, so onClick and reqData run once before any user input. Each click updates the tab
 * selection, maps the tab to a datePeriod code and starts a new request. dataList holds the
 * adapter's items; a successful response refills it and refreshes the adapter, while a failure
 * only shows a toast.
 */
package com.evrilin.smartcityadmin.ui.home.statistics

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.SchedulersCompat
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.cg.FormList
import me.drakeet.multitype.MultiTypeAdapter
import timber.log.Timber
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 案件报表
 */
class CgCaseReportFragment : TfBaseFragment(), View.OnClickListener {
    private lateinit var tvName: TextView
    private lateinit var tvToday: TextView
    private lateinit var tvWeekly: TextView
    private lateinit var tvMonth: TextView
    private lateinit var tvJiFen: TextView
    private lateinit var multiTypeAdapter: MultiTypeAdapter
    /**
     * Set as the adapter's items; it is emptied and refilled only when a response has status OK.
     */
    private val dataList: MutableList<Any> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_case_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvName = view.findViewById(R.id.tvName)

        tvToday = view.findViewById(R.id.tvToday)
        tvToday.setOnClickListener(this)
        tvWeekly = view.findViewById(R.id.tvWeekly)
        tvWeekly.setOnClickListener(this)
        tvMonth = view.findViewById(R.id.tvMonth)
        tvMonth.setOnClickListener(this)

        tvJiFen = view.findViewById(R.id.tvJiFen)
        // The header's credits column uses the same UserManager.isMaster() check as the row
        // binder; INVISIBLE keeps its space in the header.
        if (UserManager.isMaster()) {
            tvJiFen.visibility = View.VISIBLE
        } else {
            tvJiFen.visibility = View.INVISIBLE
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter.items = dataList
        recyclerView.adapter = multiTypeAdapter
        // The FormList binder must be registered before any FormList reaches the list, and that
        // happens in the first response.
        multiTypeAdapter.register(FormList::class.java, CgCaseReportFormViewBinder())
        // This refreshes the still-empty list; the today tab is then clicked, so onClick selects
        // it and requests period "1" as the default.
        multiTypeAdapter.notifyDataSetChanged()


        //默认点击当日
        tvToday.performClick()
    }

    override fun onClick(v: View) {
        // Clearing all three tabs first leaves only the tapped tab selected.
        tvToday.isSelected = false
        tvWeekly.isSelected = false
        tvMonth.isSelected = false

        v.isSelected = true

        // The datePeriod codes are "1" for today, "2" for week and "3" for month; if the view id
        // matches none of them, the value stays "1".
        var datePeriod = "1"
        when (v.id) {
            R.id.tvToday -> {
                datePeriod = "1"
            }
            R.id.tvWeekly -> {
                datePeriod = "2"
            }
            R.id.tvMonth -> {
                datePeriod = "3"
            }
        }
        reqData(datePeriod)
    }

    private fun reqData(datePeriod: String) {
        val bodyParams: MutableMap<String, Any> = HashMap()
        // The server gets the period under the datePeriod key, wrapped in a RequestInfo.
        bodyParams["datePeriod"] = datePeriod

        val subscription: Disposable = appApi.caseForm(RequestInfo(bodyParams))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(Consumer { message ->
                    if (message.status == HttpStatus.OK) {
                        // The list is cleared before the null check, so an OK response without
                        // content leaves the list empty and keeps the old street name; a null
                        // formList adds no rows.
                        dataList.clear()
                        val content = message.content
                        if (content != null) {
                            tvName.text = content.street
                            dataList.addAll(content.formList ?: arrayListOf())
                        }
                        multiTypeAdapter.notifyDataSetChanged()
                    } else {
                        // A status other than OK keeps the previous rows and shows the server's
                        // message.
                        showToast(message.message)
                    }
                }, Consumer { e ->
                    Timber.d(e)
                    showToast("加载失败")
                })
        // Each response replaces the whole list, so with several requests in flight, the last one
        // to arrive is what shows.
        addSubscription(subscription)
    }

}
