/*
 * Keeps the Context App.onCreate passes in; getApplication throws if called before init.
 */
package com.evrilin.smartcityadmin.ui.live

import android.content.Context

/**
 * Detail: 直播模块的全局 Context，由 Application 设置
 */
object LiveApp {

    private lateinit var context: Context

    fun init(application: Context) {
        context = application
    }

    fun getApplication(): Context = context
}
