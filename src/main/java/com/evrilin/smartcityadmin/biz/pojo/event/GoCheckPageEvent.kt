package com.evrilin.smartcityadmin.biz.pojo.event

/**
 * 转向查询界面
 */
class GoCheckPageEvent
