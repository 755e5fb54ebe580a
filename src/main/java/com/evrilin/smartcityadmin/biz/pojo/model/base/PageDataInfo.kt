/*
 * Generic page holder: a nullable item list plus total item and page counts, printable through
 * toString.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.base

class PageDataInfo<T> {
    var content: List<T>? = null
    var totalCount: Long = 0
    var totalPage: Int = 0

    override fun toString(): String {
        return "PageDataInfo(content=$content, totalCount=$totalCount, totalPage=$totalPage)"
    }
}
