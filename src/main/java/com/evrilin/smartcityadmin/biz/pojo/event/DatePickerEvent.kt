package com.evrilin.smartcityadmin.biz.pojo.event

/**
 * 选择日期后刷新页面
 */
class DatePickerEvent
