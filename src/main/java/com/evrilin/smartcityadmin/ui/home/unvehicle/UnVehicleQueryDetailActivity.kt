/*
 * Loads one record by the id in its start Intent and fills text views and a media file list with
 * it. onCreate reads the id and closes the screen if the id is blank. Otherwise init shows a
 * loading dialog, sends the id to the server and hands the response content to updateUI. The
 * dialog is dismissed after the request ends, whether it succeeded or failed.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.util.string.DateUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getUnVehicleApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleCaseInfo
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.ui.cases.examine.MediaFileAdapter
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_unvehicle_query_detail.*

import timber.log.Timber

class UnVehicleQueryDetailActivity : TfBaseActivity() {
    private lateinit var loadingDialog: QMUITipDialog
    lateinit var id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unvehicle_query_detail)
        id = intent.getStringExtra(EXTRA_ID)
        // A blank id ends the screen before any request is made; finish only schedules the close,
        // so the toast still shows.
        if (id.isBlank()) {
            finish()
            showToast("参数非法")
        } else {
            init()
        }
    }

    private fun init() {
        loadingDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()
        loadingDialog.show()
        val map = hashMapOf<String, String>()
        map["id"] = id
        addSubscription(
            getUnVehicleApi().findByUnVehicleCaseId(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .doAfterTerminate { loadingDialog.dismiss() }
                .subscribe({
                    if (it.status == HttpStatus.OK) {
                        // Null content is passed through and ignored by updateUI, which leaves the
                        // views empty.
                        updateUI(it.content)
                    } else {
                        showToast(it.message)
                    }
                }, {
                    Timber.d(it)
                    showToast("加载失败")
                })
        )
    }

    private fun updateUI(info: UnVehicleCaseInfo?) {

        info?.let {
            tvId.text = it.id
            tvDesc.text = it.unvehicleDescribe
            tvAddress.text = it.unvehicleAddr
            // The type code indexes TYPES directly: "2" selects the entry at index 2, and a null
            // code selects the empty entry at index 0.
            tvType.text = TYPES[it.unvehicleType?.toInt() ?: 0]
            tvTime.text = DateUtil.formatDate(it.times!!)

            val divider =
                HorizontalDividerItemDecoration.Builder(activity).colorResId(R.color.divider_line)
                    .build()
            // The decoration and layout manager are set here, once per successful load, because
            // updateUI is called only from the single request in init.
            recyclerView.addItemDecoration(divider)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val mediaFileList = arrayListOf<UserFile>()
            // A null or empty file list leaves the adapter with an empty list.
            it.unvehicleFile?.let { list ->
                if (list.isNotEmpty()) {
                    mediaFileList.addAll(list)
                }
            }
            recyclerView.adapter = MediaFileAdapter(mediaFileList, activity, false)

        }
    }

    companion object {
        private const val EXTRA_ID = "extra_id"

        /**
         * Index 0 is an empty placeholder, so type codes 1 to 3 map to their labels with no
         * offset.
         */
        private val TYPES = arrayListOf(
            "", "违规占道", "违规停放", "其他"
        )

        /**
         * Puts the id under EXTRA_ID, the same key onCreate reads, then starts the screen from the
         * given context.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, UnVehicleQueryDetailActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            context.startActivity(intent)
        }
    }
}
