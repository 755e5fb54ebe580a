package com.evrilin.smartcityadmin.biz.pojo.event

/**
 * 刷新道路攻坚
 */
class RefreshRoadEvent
