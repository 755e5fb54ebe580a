package com.evrilin.smartcityadmin.biz.pojo.push.data

import java.io.Serializable

/**
 *
 * 其他人加入房间
 */
data class JoinRoomData(
    /**
     * 房间id
     */
    var room:Int = 0 ,

    /**
     * 用户id
     */
    var account:String? = null,

    /**
     * 腾讯云加入房间签名密码
     */
    var userSig:String? = null
):Serializable
