/*
 * Groups one street's case tally with per-type counts; every field starts null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.cg

class CaseSta {
    /**
     * caseCount	案件统计
     * typeCount	部门案件统计
     * street	街道名称
     */

    var caseCount: CaseCount? = null
    var street: String? = null
    var typeCount: ArrayList<CaseTypeCount>? = null

    /**
     * Gives a new empty list when typeCount is null.
     */
    fun typeCountSafe():ArrayList<CaseTypeCount> {
        return typeCount ?: ArrayList()
    }
}
