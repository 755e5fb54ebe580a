/*
 * One roll-call record; namedTime hands callTime to CommonUtil.date2TimeStamp with the pattern
 * noted on the field, or an empty string when callTime is null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.user

import com.evrilin.smartcityadmin.util.CommonUtil

/**
 *
 * 项目名称：SmartCityAdmin
 * 类的介绍：点名对象，status 为 "0" 时可应答
 */
class UserCall {
    var callBePersonUser: User? = null
    var isCheck: Boolean = false
    var callId: String? = null
    var userFile: UserFile? = null
    var status: String = ""
    var callTime: String? = null//yyyy-MM-dd HH:mm:ss

    /**
     * 点名时间（毫秒）
     */
    fun namedTime(): Long = CommonUtil.date2TimeStamp(callTime ?: "", "yyyy-MM-dd HH:mm:ss")
}
