/*
 * Holds four integer tallies, each starting at zero, and a toString listing all four.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.cg

class CaseCount {
    var timeout: Int = 0
    var complete: Int = 0
    var invalid: Int = 0
    var back: Int = 0

    override fun toString(): String {
        return "CaseCount(timeout=$timeout, complete=$complete, invalid=$invalid, back=$back)"
    }
}
