package com.evrilin.smartcityadmin.ui.cases.check

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.support.listener.RVItemClickListener
import cn.mihope.timekit.support.listener.RVItemTouchListener

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.user.User

import io.reactivex.functions.Consumer

import me.drakeet.multitype.MultiTypeAdapter

import timber.log.Timber

/**
 * Full-screen dialog that lists users. It first shows whatever newInstance seeded, then replaces
 * the list with the result of findSignUser. A tap or long press on a row is forwarded to the
 * listener from setOnItemClickListener, and then the dialog closes. That listener is lateinit, so
 * it must be set before the user can touch a row.
 */
class CheckUserFragment : AppCompatDialogFragment() {

    /**
     * The adapter holds this same list object, so clearing and refilling it and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    private val dataList = arrayListOf<User>()
    private lateinit var multiTypeAdapter: MultiTypeAdapter
    private lateinit var listener: RVItemClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar, so only the layout's own back button (ivBackHome) closes the
        // dialog besides a row tap.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CityPickerStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_check_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 返回
        getView()!!.findViewById<ImageView>(R.id.ivBackHome).apply {
            setOnClickListener {
                dismiss()
            }
        }
        // RecyclerView
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(RVItemTouchListener(getView()!!.findViewById(R.id.recyclerView), object : RVItemClickListener {
            override fun onClick(view: View?, position: Int) {
                // Throws UninitializedPropertyAccessException if setOnItemClickListener was never
                // called.
                listener.onClick(view, position)
                dismiss()
            }

            override fun onLongClick(view: View?, position: Int) {
                listener.onLongClick(view, position)
                dismiss()
            }
        }))
        // item 线性显示
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(activity)
        // 初始化Adapter
        multiTypeAdapter = MultiTypeAdapter()
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = multiTypeAdapter
        // The items are assigned before User is registered, but both happen before the first
        // layout pass, so every row finds CheckUserViewBinder.
        multiTypeAdapter.items = dataList
        multiTypeAdapter.register(User::class.java, CheckUserViewBinder())

        // 请求数据
        reqData()
    }

    fun setOnItemClickListener(listener: RVItemClickListener) {
        this.listener = listener
    }

    /**
     * Sends an empty parameter map. On a successful response the seeded list is replaced entirely.
     * On failure the error is only logged, and the list keeps what newInstance put in it.
     */
    private fun reqData() {
        val api = getAppApi()
        val param: MutableMap<String, Any> = HashMap()
        api.findSignUser(RequestInfo(param))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(Consumer {
                    if (it.success()) {
                        dataList.clear()
                        // A response reporting success must also carry non-null content, or the !!
                        // throws.
                        dataList.addAll(it.content!!)
                        multiTypeAdapter.notifyDataSetChanged()
                    }
                }, Consumer { error ->
                    Timber.d(error)
                })
    }

    /**
     * Clears the padding and background and sizes the window to MATCH_PARENT in both directions,
     * so the layout fills the screen. Without this the default dialog frame would show around it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setWindowAnimations(R.style.DefaultCityPickerAnimation)
        }
        return dialog
    }

    companion object {
        /**
         * The given users are shown until the network request finishes and replaces them.
         */
        fun newInstance(users: ArrayList<User>): CheckUserFragment {
            val fragment = CheckUserFragment()
            fragment.dataList.addAll(users)
            return fragment
        }
    }
}
