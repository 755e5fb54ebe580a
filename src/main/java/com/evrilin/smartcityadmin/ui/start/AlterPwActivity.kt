/*
 * Lets the user change a password. A confirm tap reads the old password and the new one typed
 * twice, and checks them locally. Only then does it send oldPassword and newPassword to
 * appApi.updatePassword, wrapped in RequestInfo. A successful reply shows a toast and closes the
 * screen; a failed reply shows the server's message.
 */
package com.evrilin.smartcityadmin.ui.start

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.xw.repo.XEditText

import timber.log.Timber

import java.util.HashMap

class AlterPwActivity : TfBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alter_pw)
        // The three fields are read when the button is tapped, so each confirm uses the text as it
        // is at that moment.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            val pwOld = findViewById<XEditText>(R.id.etPasswordOld).text.toString()
            val pwNew1 = findViewById<XEditText>(R.id.etPasswordNew1).text.toString()
            val pwNew2 = findViewById<XEditText>(R.id.etPasswordNew2).text.toString()
            alterPw(pwOld, pwNew1, pwNew2)
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast, so no request is sent
     * unless all three pass.
     */
    private fun alterPw(pwOld: String, pwNew1: String, pwNew2: String) {
        if (TextUtils.isEmpty(pwOld)) {
            showToast("请输入原密码")
            return
        }
        if (pwNew1.isEmpty()) {
            showToast("请输入新密码")
            return
        }
        // The two new entries are compared by their trimIndent forms, while the request carries
        // pwNew1 exactly as typed.
        if (pwNew1.trimIndent() != pwNew2.trimIndent()) {
            showToast("两次密码不一致")
            return
        }
        val map = HashMap<String, String>().apply {
            put("oldPassword", pwOld)
            put("newPassword", pwNew1)
        }
        addSubscription(appApi.updatePassword(RequestInfo(map))
            .compose(SchedulersCompat.applyIoSchedulers())
            .subscribe({
                if (it.success()) {
                    showToast("修改成功")
                    finish()
                } else {
                    showToast(it.message)
                }
            }, {
                // Request errors are only logged, so the screen stays open and no toast is shown.
                Timber.d(it)
            })
        )
    }
}
