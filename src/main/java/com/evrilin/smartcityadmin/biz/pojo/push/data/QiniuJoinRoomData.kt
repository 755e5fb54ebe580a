/*
 * A serializable payload that carries a room name, a user name and a join token, each null until
 * set.
 */
package com.evrilin.smartcityadmin.biz.pojo.push.data

import java.io.Serializable

/**
 *
 * 其他人加入房间
 */
class QiniuJoinRoomData:Serializable {
    /**
     * 房间名
     */
    var roomName:String? = null

    /**
     * 用户名
     */
    var userName:String? = null

    /**
     * 七牛加入房间令牌
     */
    var token:String? = null

    /**
     * Each field is printed inside single quotes, so a null field appears as 'null', for example
     * roomName='null'.
     */
    override fun toString(): String {
        return "QiniuJoinRoomData{" +
                "roomName='" + roomName + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                '}'
    }
}
