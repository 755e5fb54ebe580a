package com.evrilin.smartcityadmin.biz.pojo.model.entity

class CallEntity {
    /**
     * 推送编号	pushId
     推送类型	callType
     推送时间	callTime
     推送人数	personNum
     响应人员	responePersion
     未响应人员	unResponePersion
     */

    var pushId: String? = null
    var callType: String? = null
    var callTime: String? = null
    /**
     * personNum is stored apart from the lists; nothing here keeps it equal to their combined
     * size.
     */
    var personNum: Int = 0
    var responePersion: List<String>? = null
    var unResponePersion: List<String>? = null

    override fun toString(): String {
        return "CallEntity(pushId=$pushId, callType=$callType, callTime=$callTime, personNum=$personNum, responePersion=$responePersion, unResponePersion=$unResponePersion)"
    }
}
