/*
 * Holds one paged lookup result: counts, status, message and a nullable entity list.
 */
package com.evrilin.smartcityadmin.biz.pojo.baidu

class BaiduEntity {
    var size: Int = 0
    var total: Int = 0
    var status: Int = 0
    var message: String? = null
    var entities: List<EntitiesBean>? = null
}
