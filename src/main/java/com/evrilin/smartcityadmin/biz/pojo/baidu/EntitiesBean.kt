/*
 * Mutable holder for one entity's name, latest location, place, description and timestamp strings,
 * all starting null.
 */
package com.evrilin.smartcityadmin.biz.pojo.baidu

class EntitiesBean {
    var entity_name: String? = null
    var latest_location: LatestLocationBean? = null
    var create_time: String? = null
    var city: String? = null
    var entity_desc: String? = null
    var district: String? = null
    var modify_time: String? = null
}
