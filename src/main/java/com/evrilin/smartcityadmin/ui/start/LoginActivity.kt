/*
 * Signs a user in with a phone number and password, prefilling the number from UserManager. Both
 * the login button and a hidden test-account picker end in login. login validates the input,
 * refuses accounts that UserManager.checkLogin flags, and posts userId and passWord to
 * appApi.login. On success, the reply content goes to UserManager.onLogin before the next screen
 * starts, and this screen finishes.
 */
package com.evrilin.smartcityadmin.ui.start

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.TextView

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.blankj.utilcode.util.ToastUtils
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.xw.repo.XEditText

import timber.log.Timber

import java.util.Date
import java.util.HashMap

class LoginActivity : TfBaseActivity() {

    /**
     * Holds the rapid-tap state for the icon. It keeps its value between taps only while this
     * activity instance lives.
     */
    var count: Int = 0
    var lastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        init()
        autoLogin()
    }

    private fun init() {
        findViewById<XEditText>(R.id.etAccount).setText(UserManager.getMobile())
        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener {
            login(findViewById<XEditText>(R.id.etAccount).trimmedString, findViewById<XEditText>(R.id.etPassword).trimmedString)
        }
        findViewById<TextView>(R.id.tvForgetPw).setOnClickListener {
            startActivity(Intent(activity, ForgetActivity::class.java))
        }
    }

    /**
     * 一秒内连续点击图标十次后弹出测试账号选择框
     * The chosen account signs in with the password typed in the field.
     */
    private fun autoLogin() {
        findViewById<View>(R.id.iv_icon).setOnClickListener {
            val currentTimeMillis = Date().time
            // A tap within 1000 ms of the previous one adds one, and a slower tap resets the count
            // to 0. The gap is measured between taps, not over the whole run. So the picker needs
            // 11 taps with no gap of a second or more: the first sets the count to 0 and the next
            // ten raise it to 10.
            if (currentTimeMillis - lastClickTime < 1000) {
                count++
            } else {
                count = 0
            }
            lastClickTime = currentTimeMillis
            if (count >= 10) {
                // Resetting here stops the picker from reopening on the very next quick tap.
                count = 0
                val accounts = arrayOf<CharSequence>("13800000001|张三", "13800000002|王科长", "13800000003|李", "13800000004|三里街", "13800000005|局")
                AlertDialog.Builder(activity)
                    .setTitle("选择测试账号")
                    .setSingleChoiceItems(accounts, 0) { dialog, which ->
                        dialog.cancel()
                        // Each entry is split at "|", and only the part before it is sent as the
                        // account.
                        login(accounts[which].split("|")[0], findViewById<XEditText>(R.id.etPassword).trimmedString)
                    }
                    .setCancelable(false)
                    .create().show()
            }
        }
    }

    /**
     * 登录
     */
    fun login(account: String, password: String) {
        if (account.isEmpty()) {
            showToast("请输入手机号")
            return
        }
        if (password.isEmpty()) {
            showToast("请输入密码")
            return
        }
        // A true result blocks the request with a toast; which accounts fail is decided inside
        // UserManager.
        if (UserManager.checkLogin(account)) {
            showToast("账号异常登录")
            return
        }
        val map = HashMap<String, String>().apply {
            put("userId", account)
            put("passWord", password)
        }

        addSubscription(appApi.login(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                if (it.success()) {
                    // onLogin runs before either next screen is started.
                    UserManager.onLogin(it.content)
                    // Only a loginFlag of exactly 0 goes to VerifyUserActivity. A null content
                    // gives a null flag, which is not 0, so that case goes to MainActivity.
                    if (it.content?.loginFlag == 0) {
                        VerifyUserActivity.start(activity)
                    } else {
                        MainActivity.start(activity)
                    }
                    // Finishing removes this screen after either navigation, so the user cannot go
                    // back to it.
                    finish()
                } else {
                    // Failure messages go through ToastUtils directly rather than showToast.
                    ToastUtils.showShort(it.message)
                }
            }, {
                // Request errors are only logged, and the user sees no toast.
                Timber.d(it)
            })
        )
    }
}
