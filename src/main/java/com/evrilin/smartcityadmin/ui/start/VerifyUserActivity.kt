/*
 * Lets the logged-in user edit their name and choose a job, with the fields prefilled from
 * UserManager. onCreate fills the fields and starts getJobs, which replaces the job map with the
 * server's id-to-name content. Picking a name in the job dialog stores the matching id in jobId.
 * Confirming sends the name and jobId, and on success updates the cached user and hands it to
 * UserManager.onLogin.
 */
package com.evrilin.smartcityadmin.ui.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.getAppApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.xw.repo.XEditText

import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import timber.log.Timber

class VerifyUserActivity : TfBaseActivity() {

    /**
     * Starts from the cached user's job id, or empty when no user or id is cached. Submitting
     * without picking a job therefore sends the current id.
     */
    var jobId: String = UserManager.user?.jobId ?: ""
    var jobs = HashMap<String, String>()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VerifyUserActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_user)
        val user = UserManager.user
        findViewById<XEditText>(R.id.etName).setText(user?.userName)
        findViewById<XEditText>(R.id.etPhone).setText(UserManager.getMobile())
        findViewById<XEditText>(R.id.etJob).setText(UserManager.getJob())

        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            alterUser()
        }
        findViewById<XEditText>(R.id.etJob).setOnClickListener {
            // Names and ids come from two separate snapshots of the same HashMap. With no change
            // between them both follow one iteration order, so index which picks the id that
            // belongs to the shown name. Until getJobs succeeds the map is empty and the dialog
            // lists nothing.
            val list = jobs.values.toList()
            QMUIDialog.CheckableDialogBuilder(activity)
                .addItems(list.toTypedArray()) { dialog, which ->
                    val data = list[which]
                    jobId = jobs.keys.toList()[which]
                    findViewById<XEditText>(R.id.etJob).setText(data)
                    dialog.dismiss()
                }.show()
        }
        getJobs()


    }

    private fun getJobs() {
        val appApi = getAppApi()
        val map = HashMap<String, String>()
        addSubscription(appApi.getJob(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                // On an unsuccessful response the previous map is kept. Network errors are only
                // logged.
                if (it.success()) {
                    // Job ids map to job names.
                    jobs = it.content

                }
            }, { Timber.d(it) })
        )
    }

    private fun alterUser() {
        val map = HashMap<String, String>()
        map["username"] = "${findViewById<XEditText>(R.id.etName).text}"
        map["jobId"] = jobId
        addSubscription(getAppApi().modfiyUserNameOrJob(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                if (it.success()) {
                    UserManager.user?.userName = "${findViewById<XEditText>(R.id.etName).text}".trim()
                    UserManager.user?.jobId = jobId
                    // Fields are changed on the cached user first, then that same object goes to
                    // onLogin. When no user is cached, nothing is updated or passed on.
                    UserManager.user?.let { UserManager.onLogin(it) }
                    showToast("修改成功")

                    // Leaves through onBackPressed, which opens MainActivity and finishes this
                    // screen.
                    onBackPressed()
                } else {
                    // On failure the server message is shown and the screen stays open for another
                    // try.
                    showToast(it.message)
                }
            }, { Timber.d(it) })
        )


    }

    /**
     * Back always starts MainActivity instead of returning to whichever screen opened this one.
     */
    override fun onBackPressed() {
        MainActivity.start(activity)
        finish()
    }

}
