/*
 * A push message envelope that pairs a type string with an optional payload.
 */
package com.evrilin.smartcityadmin.biz.pojo.push

data class PushParam<T>(
    var type:String = "" ,
    var data:T? = null
)
