/*
 * Pairs a nullable street name with a nullable list of FormList rows; toString prints both.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.cg

class CaseForm {
    /**
     * street	街道名称
     * formList	核查列表
     */

    var street: String? = null
    var formList: List<FormList>? = null

    override fun toString(): String {
        return "CaseForm(street=$street, formList=$formList)"
    }
}
