/*
 * Hosts the app's four main tabs (home, name, check, mine) and handles the activity-wide tasks:
 * the push account binding, the update check, crash-report user id, trace start/stop and a
 * double-press exit. onCreate builds the tab fragments and selects the first one, then reports the
 * current user's name and job to the server, binds push and checks for updates. The tabs are
 * switched by hand: a FragmentStatePagerAdapter with no ViewPager adds the chosen fragment to the
 * container, and the other fragments' views are hidden. An incoming GoCheckPageEvent jumps to the
 * check tab.
 */
package com.evrilin.smartcityadmin.ui.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.fragment.TfBaseFragment
import cn.mihope.timekit.support.IEventBus
import cn.mihope.timekit.support.SchedulersCompat

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.domain.TraceManager
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.domain.UserPermissionManager
import com.evrilin.smartcityadmin.biz.pojo.event.GoCheckPageEvent
import com.evrilin.smartcityadmin.biz.pojo.event.GoTracePageEvent
import com.evrilin.smartcityadmin.ui.home.HomeFragment
import com.evrilin.smartcityadmin.ui.named.NameFragment
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class MainActivity : TfBaseActivity(), View.OnClickListener, IEventBus {

    /**
     * Time of the last back press in milliseconds; 0.0 means no press has been recorded yet.
     */
    private var lastPressedTime = 0.0

    private lateinit var flContainer: ViewGroup
    private lateinit var provideFragments: List<TfBaseFragment>

    /**
     * Used only as a fragment-transaction helper, driven by onClick; getItem reads
     * provideFragments, so that list must be assigned before the first tab click.
     */
    private val pagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return provideFragments[position]
        }

        override fun getCount(): Int {
            return provideFragments.size
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initUI()
        alterUser()
        initPush()
        checkUpdate()
    }

    private fun initUI() {
        flContainer = findViewById(R.id.container)
        // Users whose jobId equals USER_ROLE_PAWN get no name tab; its fragment is still built,
        // but nothing can select it.
        if (UserManager.user?.jobId==UserPermissionManager.USER_ROLE_PAWN) {
            tv_name.visibility=View.GONE
        }else{
            tv_name.visibility=View.VISIBLE
        }
        tv_home.setOnClickListener(this)
        tv_name.setOnClickListener(this)
        tv_check.setOnClickListener(this)
        tv_mine.setOnClickListener(this)

        // Order must match the positions in onClick: 0 home, 1 name, 2 check, 3 mine.
        provideFragments = listOf(
                HomeFragment.newInstance(),
                NameFragment.newInstance(),
                CheckFragment.newInstance(),
                MineFragment.newInstance())

        // Runs after provideFragments is set, because onClick needs the list; this selects the
        // home tab on start.
        tv_home.performClick()
    }

    private fun initPush() {
        val cloudPushService = PushServiceFactory.getCloudPushService()
        cloudPushService.setNotificationSmallIcon(R.drawable.ic_notify_logo)
        cloudPushService.setNotificationLargeIcon(
                BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_notify_logo))

        // The push account is the user's id; when no user is stored, null is passed. Success and
        // failure are only logged.
        cloudPushService.bindAccount(UserManager.user?.userId, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Timber.i("init cloud channel success")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Timber.i("init cloud channel fail")
            }
        })
    }

    /**
     * 版本更新
     */
    fun checkUpdate(show: Boolean = false) {
        // The single result is true only when every listed permission is granted; if any is
        // refused, a toast is shown and no update check runs.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        // Makes the update mandatory; the dialog below also cannot be cancelled,
                        // and its only button starts the download.
                        PgyUpdateManager.setIsForced(true)
                        PgyUpdateManager.register(activity, object : UpdateManagerListener() {

                            override fun onUpdateAvailable(result: String?) {
                                Timber.i("onUpdateAvailable $result")
                                val bean = UpdateManagerListener.getAppBeanFromString(result)
                                AlertDialog.Builder(activity)
                                        .setTitle("提示")
                                        .setMessage("发现新版本v${bean.versionName}，赶紧来体验一下吧")
                                        .setCancelable(false)
                                        .setPositiveButton("确定") { _, _ ->
                                            UpdateManagerListener.startDownloadTask(activity, bean.downloadURL)
                                        }
                                        .show()
                            }

                            override fun onNoUpdateAvailable() {
                                Timber.i("onNoUpdateAvailable")
                                // show is true only when the user asked for the check (from the
                                // mine tab), so the automatic check at start-up stays silent when
                                // the app is up to date.
                                if (show) {
                                    showToast("已是最新版本")
                                }
                            }
                        })
                    } else {
                        showToast(R.string.permission_request_denied)
                    }
                }
    }

    override fun onClick(view: View) {
        // Any id other than the three listed, including tv_home, falls back to tab 0.
        val position = when (view.id) {
            R.id.tv_check -> 2
            R.id.tv_mine -> 3
            R.id.tv_name -> 1
            else -> 0
        }

        tv_home.isSelected = false
        tv_name.isSelected = false
        tv_check.isSelected = false
        tv_mine.isSelected = false

        view.isSelected = true

        // instantiateItem adds the fragment (or reuses it) inside a pending transaction, and
        // finishUpdate commits it. Fragments that are already added keep their views, so the loop
        // below hides every view except the one for the chosen tab.
        val fragment = pagerAdapter.instantiateItem(flContainer, position) as Fragment
        pagerAdapter.setPrimaryItem(flContainer, 0, fragment)
        pagerAdapter.finishUpdate(flContainer)
        provideFragments.forEach { it.view?.visibility = if (it === fragment) View.VISIBLE else View.GONE }
    }

    override fun onResume() {
        super.onResume()
        TraceManager.start(application)
        CrashReport.setUserId("user_${UserManager.user?.userId}")
    }

    override fun onBackPressed() {
        if (isExit()) {
            super.onBackPressed()
        }
    }

    private fun isExit(): Boolean {
        // Example: a first press at t=10000 stores 10000 and shows the toast; a second press at
        // t=11500 is within 2000 ms and exits, while one at t=12500 stores the new time and shows
        // the toast again.
        if (0.0 != lastPressedTime && System.currentTimeMillis() - lastPressedTime <= 2000) {
            return true
        } else {
            lastPressedTime = System.currentTimeMillis().toDouble()
            Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show()
            return false
        }
    }

    /**
     * 更新用户
     */
    private fun alterUser() {
        // Sends the stored user's name and job to the server, with "" for any missing value. The
        // result is ignored, and errors are only logged.
        val map = HashMap<String, String>()
        map.put("username", UserManager.user?.userName ?: "")
        map.put("jobId", UserManager.user?.jobId ?: "")

        addSubscription(appApi.modfiyUserNameOrJob(RequestInfo(map))
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe({ }, { throwable -> Timber.d(throwable) }))
    }

    /**
     * Clicks the check tab so it is shown and highlighted, and then posts GoTracePageEvent for
     * other subscribers.
     */
    @Subscribe
    fun onEvent(event: GoCheckPageEvent) {
        Timber.i("event = $event")
        tv_check.performClick()
        EventBus.getDefault().post(GoTracePageEvent())
    }

    /**
     * Stops the tracing started in onResume and removes the update listener registered in
     * checkUpdate.
     */
    override fun onDestroy() {
        TraceManager.stop()
        PgyUpdateManager.unregister()
        super.onDestroy()
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
