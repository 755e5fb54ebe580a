/*
 * Holds one information record as a mutable Serializable bean that can be passed whole through
 * Java serialization; every field starts as null except the two Long times.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.info

import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile

import java.io.Serializable

class Info : Serializable {
    var infoId: String? = null
    /**
     * Serializing an Info also serializes this list and its UserFile elements.
     */
    var infoFile: List<UserFile>? = null
    var infoType: String? = null
    var high: String? = null
    var infoaddr: String? = null
    var infoName: String? = null
    var infocoordinatex: String? = null
    var infocoordinatey: String? = null
    var personname: String? = null
    var idcard: String? = null
    var wide: String? = null
    var linkphone: String? = null
    var compliance: String? = null
    /**
     * infotime and shtime default to 0 rather than null, so an unset time reads as 0.
     */
    var infotime: Long = 0
    var infostatus: String? = null
    var infostatusCn: String? = null
    var infoinputpeson: String? = null
    var infoinputpesonCn: String? = null
    var shtime: Long = 0
    var shOpinion: String? = null
    var shPerson: String? = null
    var shPersonCn: String? = null
    var east:String?=null
    var west:String?=null
    var north:String?=null
    var south:String?=null
    var orgId:String?=null
    var orgIdCn:String?=null
    var roadId:String?=null
}
