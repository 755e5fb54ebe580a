/*
 * Holds a mutable sign-in record; the empty constructor leaves every String field null and
 * signTime at 0.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.user

/**
 *
 * 项目名称：SmartCityAdmin
 * 类的介绍：签到对象
 */
  class Sign{
    var signId: String? = null
    var signPerson: String? = null
    var signAddr: String? = null
    var signAddrX: String? = null
    var signAddrY: String? = null
    var signTime: Long = 0
    var yyyyMMdd: String? = null
    var statusflag: String? = null
    constructor(){

    }

    /**
     * Fills only id, person and address; the coordinates, time, yyyyMMdd and statusflag keep their
     * defaults.
     */
    constructor(signId: String, signPerson: String, signAddr: String?) {
        this.signId = signId
        this.signPerson = signPerson
        this.signAddr = signAddr
    }


}
