package com.evrilin.smartcityadmin.ui.live.model

/**
 * Detail: 加入房间的推送消息
 */

data class JoinRoomPushMessage(var type:String = "",var room:Int = 0,var title:String?)
//type ：消息类型;
//room :房间号;
//title ：直播名称;
