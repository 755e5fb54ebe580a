/*
 * Shows one case taken from the launching intent and, depending on an integer mode, offers accept,
 * process or forward actions in the options menu. start puts the case and the mode into extras,
 * and onCreate fills the read-only fields and the media list from them. For any non-zero mode it
 * also fetches the users that forward later offers as choices. Accepting or forwarding calls the
 * app API on IO schedulers, keeps each subscription through addSubscription and posts a
 * RefreshCaseEvent. onEvent closes this screen when a CASE_HANDLER or CASE_ACCEPT event arrives.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.util.string.DateUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.PageType
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.pojo.event.RefreshCaseEvent
import com.evrilin.smartcityadmin.biz.pojo.model.cg.CgCase
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.evrilin.smartcityadmin.ui.cases.examine.MediaFileAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class CaseDetailActivity : TfBaseActivity(), IEventBus {

    /**
     * Mode read from the "handleType" extra: 0 shows details only, with no menu and no user fetch.
     * 1 inflates the accept menu and 2 the process menu. Any other value gets no menu items but
     * still triggers the user fetch.
     */
    private var handleType = 0
    private var cgCase = CgCase()
    /**
     * Forwarding candidates filled by getCaseUserInfo. The list stays empty until that request
     * succeeds, so forward shows an empty list if it is tapped earlier.
     */
    private var users: ArrayList<User> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examine_detail)
        init()
        // The user list is only needed for forwarding, so mode 0 skips the request.
        if (handleType != 0) {
            getCaseUserInfo()
        }

    }

    private fun init() {
        // Replaces the default CgCase, so init must run before the menu callbacks or API calls
        // read cgCase.
        cgCase = intent.getParcelableExtra("cgCase")
        handleType = intent.getIntExtra("handleType", 0)
        findViewById<TextView>(R.id.tvCaseType).text = cgCase.caseTypeObj.dict_name
        findViewById<TextView>(R.id.tvCaseMimeType).text = cgCase.caseGroupObj.dict_name
        findViewById<TextView>(R.id.tvCaseFrom).text = cgCase.caseSourceCn
        findViewById<TextView>(R.id.tvCaseUploadDate).text = DateUtil.formatDateByZH(cgCase.caseTime.toLong())
        findViewById<TextView>(R.id.tvCaseCode).text = cgCase.caseId
        findViewById<TextView>(R.id.etCaseDetail).text = cgCase.caseDescribe
        findViewById<TextView>(R.id.etLocation).text = cgCase.caseAddr
        // The expiry row shows only for a positive casePastdueTime. Zero or a negative value hides
        // both the separator and the date.
        if (cgCase.casePastdueTime>0){
            findViewById<View>(R.id.viewPastdueLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.edtPastdueLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.edtPastdueLine).text = DateUtil.formatDateByZH(cgCase.casePastdueTime.toLong())
        }else{
            findViewById<View>(R.id.viewPastdueLine).visibility = View.GONE
            findViewById<TextView>(R.id.edtPastdueLine).visibility = View.GONE
        }
        val divider = HorizontalDividerItemDecoration.Builder(activity)
                                                    .colorResId(R.color.divider_line)
                                                    .build()
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        val rvMedia = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(activity)
        rvMedia.layoutManager = layoutManager
        val listFile = arrayListOf<UserFile>()
        // When the case has no files, the title row above the media list is hidden. The
        // RecyclerView still gets an adapter over an empty list.
        if (cgCase.caseFile.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llExTitle).visibility = View.VISIBLE
            listFile.addAll(cgCase.caseFile)
        } else {
            findViewById<LinearLayout>(R.id.llExTitle).visibility = View.GONE
        }
        rvMedia.adapter = MediaFileAdapter(listFile, activity, false)
    }

    private fun getCaseUserInfo() {
        // The request sends an empty parameter map. A failed status shows the server message and a
        // transport error is only logged; in both cases users stays empty.
        getAppApi().getCaseUserInfo(RequestInfo(HashMap()))
                .compose<HttpMessage<List<User>>>(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    if (it.success()) {
                        // addAll appends, so each further call would add duplicates; only onCreate
                        // calls this.
                        users.addAll(it.content)
                    } else {
                        showToast(it.message)
                    }
                }) { Timber.d(it) }.apply { addSubscription(this) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        when (handleType) {
            1 -> {
                menuInflater.inflate(R.menu.menu_accept, menu)
            }
            2 -> {
                menuInflater.inflate(R.menu.menu_process, menu)
            }
        }
        // Modes other than 1 and 2 inflate nothing, so the bar has only what super adds.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (handleType == 2) {
            // The forward item is visible only to leaders. This check repeats each time the menu
            // is prepared.
            menu?.findItem(R.id.action_forward)?.isVisible = UserManager.isLeader()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // A when without a subject compares the item id branch by branch. Ids that match no branch
        // go to the superclass.
        return when {
            item.itemId == R.id.action_accept -> {
                acceptCgCase()
                true
            }
            item.itemId == R.id.action_process -> {
                // Processing opens CaseHandlerDetailActivity with the same case and leaves this
                // screen open.
                CaseHandlerDetailActivity.start(activity, cgCase)
                true
            }
            item.itemId == R.id.action_forward -> {
                forward()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * 接收案件
     */
    private fun acceptCgCase() {
        val params = hashMapOf<String, Any>()
        params["caseId"] = cgCase.caseId
        getAppApi().receive(RequestInfo(params))
                .compose<HttpMessage<String>>(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    // Here success is judged by status equal to HttpStatus.OK, while the other two
                    // requests use success().
                    if (it.status == HttpStatus.OK) {
                        showToast("已成功接收")
                        // Besides refreshing other pages, this CASE_ACCEPT event makes onEvent
                        // close this screen.
                        EventBus.getDefault().post(RefreshCaseEvent(PageType.CASE_ACCEPT))
                    } else {
                        showToast(it.message)
                    }
                }
        ) { Timber.d(it) }.apply { addSubscription(this) }
    }

    /**
     * 转派
     */
    private fun forward() {
        // Labels keep the order of users, so the tapped position indexes straight back into users.
        val lables = users.map { it.userName }.toTypedArray()
        AlertDialog.Builder(this)
                .setTitle("选择转派人员")
                .setItems(lables) { dialogInterface: DialogInterface, position: Int ->
                    dialogInterface.dismiss()
                    doForward(users[position].userId)
                }
                .show()
    }

    private fun doForward(userId: String) {
        val params = hashMapOf<String, Any>()
        params["caseId"] = cgCase.caseId
        params["userId"] = userId
        getAppApi().sendCase(RequestInfo(params))
                .compose<HttpMessage<Boolean>>(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                    if (it.success()) {
                        // Only a success whose content is true counts. A success with false
                        // content falls through and shows the server message.
                        if (it.content) {
                            EventBus.getDefault().post(RefreshCaseEvent(PageType.CASE_HANDLER))
                            showToast("操作成功")
                            finish()
                            // Returning skips the message toast below, which is meant for the
                            // failure paths.
                            return@subscribe
                        }
                    }
                    showToast(it.message)
                }
        ) { Timber.d(it) }.apply { addSubscription(this) }
    }


    @Subscribe
    fun onEvent(refreshCaseEvent: RefreshCaseEvent) {
        // Any other page type is ignored and the screen stays open.
        when (refreshCaseEvent.pageType) {
            PageType.CASE_HANDLER -> {
                finish()
            }
            PageType.CASE_ACCEPT -> {
                finish()
            }
            else -> {}
        }

    }

    companion object {
        /**
         * handlerType is stored under the "handleType" key, which init reads back, together with
         * the case under "cgCase".
         */
        fun start(context: Context, cgCase: CgCase, handlerType: Int) {
            val intent = Intent(context, CaseDetailActivity::class.java)
            intent.putExtra("cgCase", cgCase)
            intent.putExtra("handleType", handlerType)
            context.startActivity(intent)
        }
    }
}
