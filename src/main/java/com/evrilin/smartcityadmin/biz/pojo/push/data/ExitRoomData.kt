/*
 * A serializable payload with no fields, whose toString prints only the class name.
 */
package com.evrilin.smartcityadmin.biz.pojo.push.data

import java.io.Serializable

/**
 *
 * 有人离开房间
 */
class ExitRoomData:Serializable {
    override fun toString(): String {
        return "ExitRoomData()"
    }
}
