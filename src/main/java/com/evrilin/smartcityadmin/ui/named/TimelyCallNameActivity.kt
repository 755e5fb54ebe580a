/*
 * Shows a list of people for a roll call and lets the user start or end one. Its mode and any
 * running call's pushId come from the launching intent. reqData is the single refresh path: with
 * no pushId it loads candidates to choose from, and with one it loads that call's own list.
 * Starting a call stores the returned pushId, which switches later refreshes to the call list. The
 * button is disabled while a request runs and re-enabled on most failures.
 */
package com.evrilin.smartcityadmin.ui.named

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshNamedEvent
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserCall
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.android.synthetic.main.activity_timely_call_name.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class TimelyCallNameActivity : TfBaseActivity() {

    private var nameType: Int = 0 //点名类型，0表示实时点名，1表示轮询点名

    private val dataList = ArrayList<UserCall>()
    private lateinit var multiTypeAdapter: MultiTypeAdapter

    private var pushId: String = "" //点名推送id，为空表示尚未开始点名

    private lateinit var loadingDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timely_call_name)

        // An intent that carries no "nameType" falls back to 0, and one with no "pushId" falls
        // back to an empty string.
        nameType = intent.getIntExtra("nameType", 0)
        pushId = intent.getStringExtra("pushId") ?: ""
        supportActionBar!!.title = if(nameType == 0) "实时点名" else "轮询点名"

        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh is on once there is a pushId: at launch, or after a call started here.
        refreshLayout.setEnableRefresh(pushId.isNotEmpty())

        multiTypeAdapter = MultiTypeAdapter()
        recyclerView.adapter = multiTypeAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        multiTypeAdapter.register(UserCall::class.java, NameUserViewBinder(this, nameType))
        // The adapter keeps a reference to this same list object, so setData must change its
        // contents in place.
        multiTypeAdapter.items = dataList

        refreshLayout.setOnRefreshListener {
            reqData()
        }

        loadingDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()

        // The button shows only when the screen opens without a pushId, so a call passed in at
        // launch cannot be ended here.
        btnTimelyName.visibility = if (pushId.isNotEmpty()) View.GONE else View.VISIBLE
        btnTimelyName.text = if (pushId.isNotEmpty()) "结束点名" else "开始点名"
        btnTimelyName.setOnClickListener {
            // Disabling the button blocks repeat taps while a request is in flight.
            btnTimelyName.isEnabled = false
            if (pushId.isNotEmpty()) {
                stopNamed()
            } else {
                sendNamedUsers()
            }
        }
        // The loading dialog is shown only once, here; both the success and error callbacks of
        // either loader dismiss it.
        loadingDialog.show()

        reqData()
    }

    /**
     * 结束点名
     */
    private fun stopNamed() {
        val params = HashMap<String, String>().apply { put("pushId", pushId) }
        addSubscription(
            appApi.stopResponseMsg(RequestInfo(params)).compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    if (it.success()) {
                        // Once the call has ended, the button stays disabled. pushId is kept, so
                        // pull-to-refresh still shows that call's list.
                        btnTimelyName.isEnabled = false
                        btnTimelyName.text = "已结束"
                        showToast(it.message)
                    } else {
                        btnTimelyName.isEnabled = true
                        showToast(it.message)
                    }
                }, {
                    btnTimelyName.isEnabled = true
                    Timber.d(it)
                })
        )
    }

    /**
     * 向选中的人员发送点名
     */
    private fun sendNamedUsers() {
        // Only checked rows are sent. For example, checked users with ids 5 and 9 give "5,9". A
        // checked row with no user adds an empty entry. With no rows checked, an empty string is
        // sent.
        val userIds = dataList.filter { it.isCheck }.joinToString(",") {
            it.callBePersonUser?.userId ?: ""
        }
        val params = HashMap<String, String>().apply {
            put("userIds", userIds)
            put("callType", nameType.toString())
        }
        addSubscription(appApi.pushMsg(RequestInfo(params))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                if (it.success()) {
                    // The response content becomes the new pushId, so the reqData call just below
                    // switches to getCallUserList.
                    pushId = it.content
                    showToast("点名成功")
                    btnTimelyName.isEnabled = true
                    btnTimelyName.text = "结束点名"
                    refreshLayout.setEnableRefresh(true)
                    reqData()
                    // The event is posted for any subscribers on the bus; nothing else here reacts
                    // to it.
                    EventBus.getDefault().post(RefreshNamedEvent())
                } else {
                    btnTimelyName.isEnabled = true
                    showToast(it.message)
                }
            }, {
                Timber.d(it)
                btnTimelyName.isEnabled = true
            })
        )
    }

    /**
     * 整合刷新逻辑
     */
    private fun reqData() {
        // An empty pushId means no call is running yet, so the candidate list is loaded.
        if (pushId.isEmpty()) {
            getUserList()
        } else {
            getCallUserList()
        }
    }

    /**
     * 获取本次点名的人员列表数据
     */
    private fun getCallUserList() {
        val params = HashMap<String, String>().apply { put("pushId", pushId) }
        addSubscription(
            appApi.findByPushId(RequestInfo(params))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    loadingDialog.dismiss()
                    refreshLayout.finishRefresh()
                    // On an unsuccessful response the current list stays as it is; only the
                    // spinners are cleared.
                    if (it.success()) {
                        setData(it.content)
                    }
                }, {
                    refreshLayout.finishRefresh()
                    loadingDialog.dismiss()
                    Timber.d(it)
                })
        )
    }

    /**
     * 获取可点名人员列表数据
     */
    private fun getUserList() {
        val params = HashMap<String, String>()
        addSubscription(
            appApi.findSignUser(RequestInfo(params)).compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    refreshLayout.finishRefresh()
                    loadingDialog.dismiss()
                    if (it.success()) {
                        setData(it.content.map {
                            // Each user is wrapped in a UserCall. In mode 0 every row starts
                            // checked, and in any other mode every row starts unchecked.
                            UserCall().also { obj -> obj.callBePersonUser = it; obj.isCheck = nameType == 0 }
                        })
                    }
                }, {
                    loadingDialog.dismiss()
                    refreshLayout.finishRefresh()
                    Timber.d(it)
                })
        )
    }

    /**
     * The old rows are cleared and the new ones added to the list the adapter holds, and then the
     * whole view is redrawn.
     */
    private fun setData(users: List<UserCall>) {
        dataList.clear()
        dataList.addAll(users)
        multiTypeAdapter.notifyDataSetChanged()
    }
}
