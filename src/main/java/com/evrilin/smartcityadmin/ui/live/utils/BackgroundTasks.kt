package com.evrilin.smartcityadmin.ui.live.utils

import android.os.Handler

/**
 * Detail: 主线程工具类
 */
// **************************** 线程切换 ******************************
object BackgroundTasks {

    private var mHandler: Handler? = null

    /**
     * Call this on the main thread, because Handler() binds to the calling thread's looper.
     */
    fun initInstance() {
        mHandler = Handler()
    }

    /**
     * 在主线程中执行runnable
     * 此函数有可能被其他线程调用
     *
     * @param runnable 执行的 runnable
     */
    fun runOnUiThread(runnable: () -> Unit ) {
        // Runnables posted before initInstance are dropped.
        mHandler?.post(runnable)
    }
}
