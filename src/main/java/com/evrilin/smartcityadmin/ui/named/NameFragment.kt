/*
 * Shows a pull-to-refreshable list of call records fetched from the server and lets the user
 * launch one of two call screens. reqData posts an empty request to appApi.callFindAll, then
 * replaces the contents of dataList in place and notifies the MultiTypeAdapter, which renders each
 * CallEntity with NamedViewBinder. The same reload runs when the view is created, on
 * pull-to-refresh and on every RefreshNamedEvent delivered through the event bus. Both result
 * callbacks stop the refresh animation.
 */
package com.evrilin.smartcityadmin.ui.named

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshNamedEvent
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CallEntity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_name.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class NameFragment : TfBaseFragment(), IEventBus {

    companion object {
        fun newInstance(): NameFragment = NameFragment()
    }

    private lateinit var btnTimelyName: Button
    private lateinit var btnCircleNextName: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var typeAdapter: MultiTypeAdapter
    /**
     * This is the same list object handed to the adapter in setItems, so reloading must clear and
     * refill it rather than assign a new list, or the adapter would keep showing the old items.
     */
    val dataList = ArrayList<CallEntity>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnTimelyName = view.findViewById(R.id.btnTimelyName)
        btnCircleNextName = view.findViewById(R.id.btnCircleNextName)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // refreshLayout comes from the synthetic view import and resolves against the fragment's
        // view, so it is usable only after onCreateView has returned the inflated layout.
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqData()

            }
        })

        typeAdapter = MultiTypeAdapter()
        recyclerView.adapter = typeAdapter
        // Only CallEntity is registered, so every element of dataList must be a CallEntity for the
        // adapter to bind it.
        typeAdapter.register(CallEntity::class.java, NamedViewBinder())
        typeAdapter.setItems(dataList)


        // Both buttons open the same activity; only the nameType extra differs, 1 here and 0 for
        // the button below.
        btnCircleNextName.setOnClickListener {
            startActivity(Intent(activity, TimelyCallNameActivity::class.java).apply {
                putExtra("nameType", 1)
            })
        }
        btnTimelyName.setOnClickListener {
            startActivity(Intent(activity, TimelyCallNameActivity::class.java).apply {
                putExtra("nameType", 0)
            })
        }
        // Initial load, run once the adapter is attached so the first response has somewhere to
        // appear.
        reqData()

    }

    private fun reqData() {
        // The map stays empty, so the request carries no filter parameters and asks for the whole
        // list.
        val data = HashMap<String, Any>()
        addSubscription(appApi.callFindAll(RequestInfo(data)).compose(SchedulersCompat.applyIoSchedulers<HttpMessage<List<CallEntity>>>()).subscribe({
            refreshLayout.finishRefresh()
            // On a response that is not successful, the old rows stay on screen; only the spinner
            // is stopped.
            if (it.success()) {
                dataList.clear()
                dataList.addAll(it.content)
                typeAdapter.notifyDataSetChanged()
            }
        }, {
            refreshLayout.finishRefresh()
            Timber.d(it)
        }))
    }

    /**
     * Any posted RefreshNamedEvent reloads the list exactly as a pull-to-refresh would.
     */
    @Subscribe
    fun onEvent(event: RefreshNamedEvent) {
        Timber.i("event = $event")
        reqData()
    }
}
