/*
 * Shows the mine tab: the stored user's name, mobile number, job and app version, plus buttons to
 * check for updates, change the password and log out. The update check is passed to the hosting
 * MainActivity with the toast for "no update" turned on. Logging out clears the stored user and
 * starts LoginActivity as a new task, which clears the back stack.
 */
package com.evrilin.smartcityadmin.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.mihope.timekit.fragment.TfBaseFragment

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.ui.start.AlterPwActivity
import com.evrilin.smartcityadmin.ui.start.LoginActivity

class MineFragment : TfBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener(view)
        initUI()
    }

    private fun initListener(view: View) {
        view.findViewById<LinearLayout>(R.id.llCheckUpdate).setOnClickListener { checkUpdateVersion() }
        view.findViewById<LinearLayout>(R.id.llAlterPw).setOnClickListener {
            startActivity(Intent(activity, AlterPwActivity::class.java))
        }
        // FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK removes MainActivity from the task,
        // so Back after logout cannot return to the logged-in screens.
        view.findViewById<TextView>(R.id.tvLoginOut).setOnClickListener {

            UserManager.clearUserInfo()
            val intent = Intent()
            intent.setClass(activity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun initUI() {
        // Called from onViewCreated, after onCreateView has returned, so view is already set here.
        view?.findViewById<TextView>(R.id.tvUserName)?.text = UserManager.user?.userName
        view?.findViewById<TextView>(R.id.tvMobile)?.text = UserManager.getMobile()
        view?.findViewById<TextView>(R.id.tvUserJob)?.text = UserManager.getJob()
        view?.findViewById<TextView>(R.id.tvVersion)?.text = "v1.9.4"
    }

    private fun checkUpdateVersion() {
        showToast("正在检查更新，请稍后")
        (activity as? MainActivity)?.checkUpdate(true)
    }

    companion object {

        fun newInstance(): MineFragment {

            return MineFragment()
        }
    }
}
