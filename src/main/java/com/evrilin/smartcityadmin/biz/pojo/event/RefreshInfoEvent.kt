package com.evrilin.smartcityadmin.biz.pojo.event

/**
 * 刷新info页面事件
 */
class RefreshInfoEvent
