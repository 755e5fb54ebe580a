package com.evrilin.smartcityadmin.biz.pojo.event

/**
 * 选择事件类型
 */
class CaseHandleTypeEvent(val handleType: Int)
