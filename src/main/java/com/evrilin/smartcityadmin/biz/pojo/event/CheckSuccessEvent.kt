package com.evrilin.smartcityadmin.biz.pojo.event

/**
 * 按F查询事件成功，关闭搜索页面
 */
class CheckSuccessEvent
