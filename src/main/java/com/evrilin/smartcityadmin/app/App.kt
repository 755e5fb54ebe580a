/*
 * Sets the app up once per process: the Application instance is published through getApp first,
 * then storage, logging, maps, push, crash reporting and the live modules are started in a fixed
 * order. The tracking service's remote process gets only the instance and skips the rest.
 */
package com.evrilin.smartcityadmin.app

import android.app.Application

import cn.mihope.timekit.util.storage.Remember
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.Utils
import com.baidu.mapapi.SDKInitializer
import com.evrilin.smartcityadmin.ui.live.LiveApp
import com.evrilin.smartcityadmin.ui.live.model.StatusObservable
import com.evrilin.smartcityadmin.ui.live.utils.BackgroundTasks
import com.evrilin.smartcityadmin.util.CommonUtil
import com.qiniu.droid.rtc.demo.QiniuLive
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.ilivesdk.core.ILiveLoginManager
import timber.log.Timber

private lateinit var app: Application

/**
 * Reading this before App.onCreate has run throws, because app is lateinit; the lazy APIs in
 * Apis.kt rely on that order.
 */
fun getApp(): Application = app

/**
 * 应用入口：初始化各页面依赖的存储、日志、地图、推送、崩溃上报与直播模块
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the process check so getApp works in every process.
        app = this
        // 百度鹰眼的 com.baidu.track:remote 进程也会创建 Application，此进程不做初始化
        if (CommonUtil.getCurProcessName(this) == "com.baidu.track:remote") {
            return
        }
        // UserManager 读取 Remember，须先于它初始化
        Remember.init(this, "smart_city_admin")
        Timber.plant(Timber.DebugTree())
        // 须在任何地图控件加载前初始化
        SDKInitializer.initialize(this)
        PushServiceFactory.init(this)
        // 注册后才能绑定账号（MainActivity 的 bindAccount）
        PushServiceFactory.getCloudPushService().register(this, object : CommonCallback {
            override fun onSuccess(response: String?) = Timber.i("push register: $response")
            override fun onFailed(errorCode: String?, errorMessage: String?) = Timber.w("push register failed: $errorCode $errorMessage")
        })
        Utils.init(this)
        CrashReport.initCrashReport(this, BUGLY_APP_ID, false)
        BackgroundTasks.initInstance()
        QiniuLive.init(this)
        LiveApp.init(this)
        // Sends the live SDK's user-status callbacks to StatusObservable, which JoinRoomActivity
        // joins while it is open.
        ILiveLoginManager.getInstance().setUserStatusListener(StatusObservable)
    }

    companion object {
        private const val BUGLY_APP_ID = "smart_city_admin"
    }
}
