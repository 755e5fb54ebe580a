/*
 * Shows a single record fetched by the id passed in through start, and offers two ways onward from
 * it. onCreate reads the id and closes the screen when it is blank. Otherwise init shows a loading
 * dialog and requests the record, and updateUI fills the text views only when the response is OK
 * and carries content. The same id is handed to the add screen from the button and to the query
 * list from the options menu, so it must be set before either can be used.
 */
package com.evrilin.smartcityadmin.ui.home.unvehicle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.unvehicle.UnVehicleInfo
import com.evrilin.smartcityadmin.biz.unVehicleApi
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_unvehicle_display.*
import timber.log.Timber

class UnVehicleDisplayActivity : TfBaseActivity() {

    companion object {
        /**
         * Key shared by start and onCreate; both must use it for the id to arrive.
         */
        private const val EXTRA_ID = "extra_id"
        fun start(context: Context, id: String) {
            val intent = Intent(context, UnVehicleDisplayActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * Set once in onCreate from the extra, then read by the button and menu handlers.
     */
    lateinit var id: String
    private lateinit var loadingDialog: QMUITipDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unvehicle_display)

        id = intent.getStringExtra(EXTRA_ID)
        // A blank id stops here, before the dialog or any request is created, so the screen shows
        // nothing.
        if (id.isBlank()) {
            finish()
            showToast("参数非法")
            return
        }
        init()


        btnAdd.setOnClickListener {
            UnVehicleQueryAddActivity.start(this, id)
        }

    }

    private fun init() {
        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()
        loadingDialog.show()
        val requestInfo = RequestInfo<Map<String, String>>(HashMap<String, String>().apply {
            this["id"] = id
        })
        // The dialog is dismissed after the stream ends either way. A non-OK status shows the
        // server message, while a thrown error is only logged.
        addSubscription(unVehicleApi.findByUnVehicleId(requestInfo)
            .compose(SchedulersCompat.applyIoSchedulers())
            .doAfterTerminate { loadingDialog.dismiss() }
            .subscribe({ message ->
                if (message.status == HttpStatus.OK) {
                    updateUI(message.content)
                } else {
                    showToast(message.message)
                }
            }, {
                Timber.d(it)
            })
        )

    }

    private fun updateUI(content: UnVehicleInfo?) {
        // A null content leaves every field with whatever text the layout gave it.
        content?.let {
            tvName.text = it.name
            tvOrgName.text = it.orgIdCn
            tvManName.text = it.personName
            tvManPhone.text = it.personPhone
            tvAddress.text = it.addr
            tvColor.text = it.unvehicleColor1
            tvNo.text = it.unvehicle1
            tvRemark.text = it.remarks
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_unvehicle_display, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_query -> {
                UnVehicleQueryListActivity.start(this, id)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
