package com.evrilin.smartcityadmin.ui.live.model

/**
 * Detail: 退出房间
 */
class ExitRoomEvent
