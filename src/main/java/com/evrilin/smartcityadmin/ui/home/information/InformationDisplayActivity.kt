/*
 * Shows one Info record read-only: onCreate fills the text fields and two image rows from the
 * record held in the companion's static field, then requests the info-type list through infoApi so
 * the raw type id can be replaced with its name. The record must be set through start() before the
 * screen opens. The edit action opens InformationEditActivity, and a successful edit closes this
 * screen and posts a RefreshInfoEvent.
 */
package com.evrilin.smartcityadmin.ui.home.information

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.util.sys.ScreenUtil

import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.infoApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshInfoEvent
import com.evrilin.smartcityadmin.biz.pojo.model.info.Info
import com.evrilin.smartcityadmin.biz.pojo.model.info.InfoTypeItem

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_information_display.*

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class InformationDisplayActivity : TfBaseActivity() {
    /**
     * Labels looked up by the compliance value used as an index, so only 0 and 1 map to a label.
     */
    private val okTypes = arrayOf("否", "是")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_display)
        init()
        getTypeList()
    }

    private fun init() {
        // If no record was set, every field and both image rows stay empty.
        info?.let { info ->
            edtInfoName.text = info.infoName
            // Shows the raw type id for now; getTypeList later swaps in the matching name.
            tvShopType.text = info.infoType
            edtManName.text = info.personname
            edtManCardNumber.text = info.idcard
            edtManCardPhone.text = info.linkphone
            edShopAddress.text = info.infoaddr
            edtShopSouth.text = info.south
            edtShopNorth.text = info.north
            edtShopEast.text = info.east
            edtShopWest.text = info.west
            edtShopWidth.text = info.wide
            edtShopHeight.text = info.high
            tvRoadType.text = info.roadId
            try {
                // A null compliance picks index 0, "1" picks index 1, and a non-number or a value
                // such as "2" throws and is swallowed, leaving the label unset.
                tvShopOk.text = okTypes[info.compliance?.toInt() ?: 0]
            } catch (e: Exception) {
            }
            // One params object (100dp square, 20px right margin) is shared by every image view in
            // both rows.
            val width = ScreenUtil.dip2px(100f)
            val params = LinearLayout.LayoutParams(width, width)
            params.rightMargin = 20
            // Files with status "0" go to the shop image row and those with "1" go to the duty
            // image row; any other status is not shown.
            info.infoFile
                    ?.filter { it.status == "0" }
                    ?.forEach { file ->
                        val imageView = AppCompatImageView(this)
                        Glide.with(this)
                                .load(Uri.parse(file.filePath))
                                .into(imageView)
                        llShopImageContainer.addView(imageView, params)
                    }
            info.infoFile
                    ?.filter { it.status == "1" }
                    ?.forEach { file ->
                        val imageView = AppCompatImageView(this)
                        Glide.with(this)
                                .load(Uri.parse(file.filePath))
                                .into(imageView)
                        llShopDutyImageContainer.addView(imageView, params)
                    }
        }
    }

    /**
     * 获取信息类型
     */
    private fun getTypeList() {
        // Sends an empty parameter map; errors are only logged, so the raw type id set in init
        // stays on screen.
        addSubscription(infoApi.getInfoType(RequestInfo(HashMap<String, String>()))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(Consumer<HttpMessage<List<InfoTypeItem>>> {
                    if (it.content != null) {
                        // Takes the first entry whose dictId equals the record's infoType; with no
                        // match the type label is set to null and shows empty.
                        val res = ArrayList(it.content).firstOrNull { it.dictId == info?.infoType }
                        tvShopType.text = res?.dictName
                    }
                }, Consumer { Timber.d(it) }))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Only an infostatus of "2" passes this test, so the edit action is offered only for that
        // status.
        if (info?.infostatus != "1" && info?.infostatus == "2") {
            menuInflater.inflate(R.menu.menu_information_display, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                // onActivityResult checks for this same request code.
                InformationEditActivity.start(this, info!!, REQ_EDIT)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_EDIT && resultCode == Activity.RESULT_OK) {
            // Closes this screen with RESULT_OK and posts RefreshInfoEvent, which
            // InformationListActivity handles by reloading from page 1.
            setResult(Activity.RESULT_OK)
            finish()
            EventBus.getDefault().post(RefreshInfoEvent())
        }
    }

    override fun onDestroy() {
        // Kept while the screen is re-created, e.g. on rotation.
        if (isFinishing) info = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_INFO = "extra_info"
        /**
         * The record is passed through this static field rather than the Intent. start() sets it
         * before launching, and onDestroy() clears it once the screen finishes.
         */
        private var info: Info? = null

        fun start(context: Context, info: Info) {
            val intent = Intent(context, InformationDisplayActivity::class.java)
            // Must be set before startActivity, because init reads it as soon as the new screen is
            // created.
            Companion.info = info
            context.startActivity(intent)
        }

        private const val REQ_EDIT = 100
    }
}
