/*
 * Fetches sign records from the app API and lists them in a RecyclerView with thin dividers, plus
 * a count label. onViewCreated attaches the adapter to dataList and sends the first request. Each
 * CheckSuccessEvent received through the event bus sends the same request again. The success
 * callback refills dataList in place and notifies the adapter, so the adapter keeps one list
 * object for its whole life.
 */
package com.evrilin.smartcityadmin.ui.check

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.CheckSuccessEvent
import com.evrilin.smartcityadmin.biz.pojo.model.user.Sign
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * Description : 员工考勤
 */
class YuanGongKaoQinFragment : TfBaseFragment(), IEventBus {

    private lateinit var multiTypeAdapter: MultiTypeAdapter

    /**
     * The adapter is given this list once. It is cleared and refilled rather than reassigned, so
     * the adapter always sees the current contents.
     */
    private val dataList: MutableList<Sign> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kao_qin_yuan_gong, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter.register(Sign::class.java, SignItemViewBinder())
        multiTypeAdapter.items = dataList
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = multiTypeAdapter
        val divider = HorizontalDividerItemDecoration.Builder(activity).
                colorResId(R.color.divider_line).size(1).marginResId(R.dimen.margin_middle).build()
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        reqData()
    }

    /**
     * Sends an empty parameter map and registers the subscription with addSubscription. A non-OK
     * status shows the server message as a toast, and a failed request is only logged.
     */
    private fun reqData() {
        val params: MutableMap<String, Any> = HashMap()
        appApi.findSignByDay(RequestInfo(params))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    if (it.status == HttpStatus.OK) {
                        dataList.clear()
                        // content is asserted non-null, so an OK response must carry a list, even
                        // an empty one.
                        dataList.addAll(it.content!!)
                        // The label is built from the refilled list, so three returned records
                        // give a count of 3.
                        view!!.findViewById<TextView>(R.id.tvKaoQinCount).text = "今天共签到" + dataList.size + "次"
                        multiTypeAdapter.notifyDataSetChanged()
                    } else {
                        showToast(it.message)
                    }
                }, {
                    Timber.d(it)
                })
                .apply { addSubscription(this) }
    }

    @Subscribe
    fun onEvent(event: CheckSuccessEvent) {
        Timber.i("event = $event")
        reqData()
    }
}
