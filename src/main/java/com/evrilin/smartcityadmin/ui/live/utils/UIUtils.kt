/*
 * Shows application-context toasts from any thread by posting the work through BackgroundTasks,
 * which does nothing until its initInstance has run. Both methods share mToast.
 */
package com.evrilin.smartcityadmin.ui.live.utils

import android.widget.Toast

import com.evrilin.smartcityadmin.ui.live.LiveApp

/**
 * Detail: Toast 工具类
 */

object UIUtils {
    private var mToast: Toast? = null

    /**
     * 在主线程中显示一个长时间的 message
     *
     * @param message 消息
     */
    fun toastLongMessage(message: String) {
        // The previous toast is cancelled first, so rapid calls replace the message on screen
        // instead of queueing behind it.
        BackgroundTasks.runOnUiThread {
            if (mToast != null) {
                mToast!!.cancel()
                mToast = null
            }
            //如果在子线程中执行，将会失败
            mToast = Toast.makeText(LiveApp.getApplication(), message, Toast.LENGTH_LONG)
            mToast!!.show()
        }
    }

    /**
     * 在主线程中显示一个短时间的 message
     *
     * @param message 消息
     */
    fun toastShortMessage(message: String) {
        // This works like toastLongMessage but uses LENGTH_SHORT, and it shares the same mToast,
        // so a short toast can cancel a long one.
        BackgroundTasks.runOnUiThread {
            if (mToast != null) {
                mToast!!.cancel()
                mToast = null
            }
            mToast = Toast.makeText(LiveApp.getApplication(), message, Toast.LENGTH_SHORT)
            mToast!!.show()
        }
    }
}
