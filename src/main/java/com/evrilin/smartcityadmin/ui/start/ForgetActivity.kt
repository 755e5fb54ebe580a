/*
 * Resets a forgotten password by phone number. Tapping the code link first runs the countdown
 * helper, which validates the number and locks the link for 60 seconds. If the number passes the
 * mobile regex, the tap then asks appApi.pushCode to send a code. Confirm validates the number,
 * the code and the new password, in that order. It then posts them as username, password and
 * dxcode to appApi.forgetpw; an OK status shows a toast and closes the screen.
 */
package com.evrilin.smartcityadmin.ui.start

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.blankj.utilcode.util.RegexUtils
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.xw.repo.XEditText

import io.reactivex.Observable

import timber.log.Timber

import java.util.HashMap
import java.util.concurrent.TimeUnit

class ForgetActivity : TfBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            // The helper validates the number and shows its own toast, but it cannot stop this
            // listener. The regex check on the next line decides whether pushCode is called.
            getVerifyCodeSuccess()
            if (!RegexUtils.isMobileExact(findViewById<XEditText>(R.id.etAccount).text.toString())) return@setOnClickListener
            val map = HashMap<String, String>().apply {
                put("phoneNum", findViewById<XEditText>(R.id.etAccount).text.toString())
            }
            //后台获取验证码
            val disposable = appApi.pushCode(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({
                }, {
                    Timber.d(it)
                })
            addSubscription(disposable)
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            confirmPw()
        }
    }

    private fun confirmPw() {
        if (findViewById<XEditText>(R.id.etAccount).text.toString().isEmpty()) {
            showToast("请输入手机号码")
            return
        }
        // An empty field is caught above with its own message. isMobileExact would also reject it,
        // but with the other toast.
        if (!RegexUtils.isMobileExact(findViewById<XEditText>(R.id.etAccount).text.toString())) {
            showToast("请输入正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(findViewById<XEditText>(R.id.etVerifyCode).text.toString())) {
            showToast("请输入验证码")
            return
        }
        if (TextUtils.isEmpty(findViewById<XEditText>(R.id.etPassword).text.toString())) {
            showToast("请输入新密码")
            return
        }
        val map = HashMap<String, String>().apply {
            put("username", findViewById<XEditText>(R.id.etAccount).text.toString())
            put("password", findViewById<XEditText>(R.id.etPassword).text.toString())
            put("dxcode", findViewById<XEditText>(R.id.etVerifyCode).text.toString())
        }
        addSubscription(appApi.forgetpw(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                // Success here is judged by status equal to HttpStatus.OK. Any other status shows
                // the server's message and keeps the screen open.
                if (it.status == HttpStatus.OK) {
                    showToast("修改成功")
                    finish()
                } else {
                    showToast(it.message)
                }
            }, {
                // A request error shows a toast as well as being logged, unlike the error path in
                // AlterPwActivity.
                showToast("修改失败")
                Timber.d(it)
            })
        )
    }

    /**
     * Runs the resend countdown rather than reacting to a sent code. After the same two number
     * checks, it disables the link and shows the seconds left on it.
     */
    private fun getVerifyCodeSuccess() {
        if (findViewById<XEditText>(R.id.etAccount).text.toString().isEmpty()) {
            showToast("请输入手机号码")
            return
        }
        if (!RegexUtils.isMobileExact(findViewById<XEditText>(R.id.etAccount).text.toString())) {
            showToast("请输入正确的手机号码")
            return
        }
        // interval emits 0 at once and then one value per second. take(60) keeps values 0 to 59,
        // so map shows 60, 59 and so on down to 1. Completion, about 59 seconds after the first
        // value, restores the label and re-enables the link.
        val disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60)
            .map { 60 - it }
            .compose(SchedulersCompat.applyIoSchedulers())
            .doOnSubscribe { findViewById<TextView>(R.id.tvGetCode).isEnabled = false; findViewById<TextView>(R.id.tvGetCode).isClickable = false }
            .doOnComplete { findViewById<TextView>(R.id.tvGetCode).text = "获取验证码"; findViewById<TextView>(R.id.tvGetCode).isEnabled = true; findViewById<TextView>(R.id.tvGetCode).isClickable = true }
            .subscribe({ findViewById<TextView>(R.id.tvGetCode).text = "$it" }, { Timber.d(it) })
        addSubscription(disposable)
    }
}
