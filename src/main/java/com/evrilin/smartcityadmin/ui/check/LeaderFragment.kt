/*
 * Shows a user's attendance sign records for a chosen day range. On view creation, both date
 * fields are set to today and the user label to the logged-in user, `dataList` is bound to the
 * adapter, and a loading dialog is shown before the user list and the records are requested.
 * Choosing a user in `CheckUserFragment`, picking either date, or receiving a `CheckSuccessEvent`
 * each call `reqData` again. `reqData` reads its range back from the two date TextViews, so their
 * text is shared state and must stay in a `yyyy-MM-dd` form that `convertTime` can parse.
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
import cn.mihope.timekit.support.listener.RVItemClickListener
import cn.mihope.timekit.util.string.DateUtil
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.event.CheckSuccessEvent
import com.evrilin.smartcityadmin.biz.pojo.model.user.Sign
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.evrilin.smartcityadmin.ui.cases.check.CheckUserFragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class LeaderFragment: TfBaseFragment(), IEventBus {

    private lateinit var multiTypeAdapter: MultiTypeAdapter
    /**
     * Backing list for the adapter. It is changed in place so the adapter keeps the same
     * reference.
     */
    private val dataList = ArrayList<Sign>()
    /**
     * Filled by `reqUsersData` and handed to the user chooser.
     */
    private val userList = ArrayList<User>()
    /**
     * The user whose records `reqData` fetches. It starts as the logged-in user and is replaced
     * when one is picked in `showCheckUser`.
     */
    private var currentUserId = UserManager.user?.userId?:""
    private lateinit var loadingDialog: QMUITipDialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leader_kao_qin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the same pattern that `convertTime` parses, so the first `reqData` call can read
        // these labels.
        val currentDate = DateUtil.formatDate("yyyy-MM-dd", System.currentTimeMillis())

        requireView().findViewById<TextView>(R.id.tvStartDate).text = currentDate
        requireView().findViewById<TextView>(R.id.tvEndDate).text = currentDate

        requireView().findViewById<TextView>(R.id.tvCheckUser).text = UserManager.user?.userName

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)

        multiTypeAdapter = MultiTypeAdapter().apply {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = this

            register(Sign::class.java, SignItemViewBinder())
            // The adapter holds this same list object, which is why `reqData` clears and refills
            // it rather than assigning a new list.
            items = dataList
        }

        requireView().findViewById<TextView>(R.id.tvCheckUser).setOnClickListener {
            showCheckUser()
        }
        requireView().findViewById<TextView>(R.id.tvStartDate).setOnClickListener {
            showDatePicker(requireView().findViewById<TextView>(R.id.tvStartDate))
        }
        requireView().findViewById<TextView>(R.id.tvEndDate).setOnClickListener {
            showDatePicker(requireView().findViewById<TextView>(R.id.tvEndDate))
        }

        loadingDialog = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载数据...")
                .create()
        // Only `reqUsersData` dismisses this dialog, on success or on error; `reqData` never
        // touches it.
        loadingDialog.show()

        reqUsersData()
        reqData()
    }

    private fun showCheckUser() {

        // Receives `userList` as it is at this moment, which stays empty if the user request has
        // not returned yet.
        val fragment = CheckUserFragment.newInstance(userList)

        fragment.setOnItemClickListener(object : RVItemClickListener {
            override fun onClick(view: View, position: Int) {
                // Takes the chosen `User` from the clicked view's tag. A tag of any other type
                // throws `ClassCastException`.
                val user = view.tag as User
                currentUserId = user.userId
                Timber.d(currentUserId)
                requireView().findViewById<TextView>(R.id.tvCheckUser).text = user.userName

                reqData()
            }

            override fun onLongClick(view: View?, position: Int) {

            }
        })

        fragment.show(childFragmentManager, "")
    }

    private fun showDatePicker(tv: TextView) {

        val picker = DatePicker(activity)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(activity, 10f))
        picker.setRangeEnd(2111, 1, 11)
        picker.setRangeStart(2018, 3, 11)
        picker.setSelectedItem(2018, 3, 28)
        picker.setResetWhileWheel(false)
        // Joins the picked parts with hyphens, writes them into the given date label, then reloads
        // the records with the new range.
        picker.setOnDatePickListener(DatePicker.OnYearMonthDayPickListener { year: String?, month: String?, day: String? ->
            tv.text = "${year}-${month}-${day}"
            reqData()
        })

        picker.show()
    }

    private fun reqUsersData() {
        addSubscription(getAppApi().findSignUser(
                RequestInfo(HashMap<String, Any>())
        )
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(Consumer { message: HttpMessage<List<User>> ->

                    loadingDialog.dismiss()

                    // The list is cleared before the success check, so a failed response leaves it
                    // empty.
                    userList.clear()
                    if (message.success())
                        userList.addAll(message.content)
                }, Consumer { e ->
                    loadingDialog.dismiss()
                    Timber.d(e)

                }))
    }

    /**
     * Builds the query from `currentUserId` and both date labels. `bg` and `ed` are sent as epoch
     * milliseconds in string form, each at local midnight of its day, so equal start and end
     * labels send the same value twice.
     */
    private fun reqData() {
        val map = HashMap<String, Any>()
        map["userId"] = currentUserId

        map["bg"] = convertTime(requireView().findViewById<TextView>(R.id.tvStartDate).text.toString()).toString()
        map["ed"] = convertTime(requireView().findViewById<TextView>(R.id.tvEndDate).text.toString()).toString()

        addSubscription(getAppApi().findSignByUserAndDate(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(Consumer { message: HttpMessage<List<Sign>> ->

                    if (message.success()) {
                        // On success the shown rows are replaced with the response content; on
                        // failure they are emptied. A thrown error is only logged and leaves the
                        // list as it was.
                        dataList.clear()
                        dataList.addAll(message.content)

                        multiTypeAdapter.notifyDataSetChanged()
                    } else {
                        dataList.clear()
                        multiTypeAdapter.notifyDataSetChanged()
                    }
                }, Consumer { e ->
                    Timber.d(e)
                }))
    }

    private fun convertTime(date: String): Long {
        // Parses with the default locale and time zone. `parse` throws `ParseException` if the
        // label text does not match the pattern.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).time
    }

    /**
     * EventBus handler that reloads the records for the current user and range whenever a
     * `CheckSuccessEvent` is posted.
     */
    @Subscribe
    fun onEvent(event: CheckSuccessEvent) {
        Timber.i("event = $event")
        reqData()
    }
}
