package com.evrilin.smartcityadmin.ui.live.model

/**
 * Detail: 直播登录结果事件
 */

class LiveLoginEvent(var success: Boolean)
