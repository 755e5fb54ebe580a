/*
 * Holds the pending, handled and total counts as nullable strings, each null until assigned and
 * shown by toString.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.other

/**
 * 首页数量统计信息
 */
class IndexNum {
    // 待处理数量
    var dNum: String? = null

    // 已处理数量
    var yNum: String? = null

    // 全部数量
    var zNum: String? = null
    override fun toString(): String {
        return "IndexNum(dNum=$dNum, yNum=$yNum, zNum=$zNum)"
    }


}
