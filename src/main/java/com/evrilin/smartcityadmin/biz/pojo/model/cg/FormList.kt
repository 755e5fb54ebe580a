package com.evrilin.smartcityadmin.biz.pojo.model.cg

class FormList {
    /**
     * name	事件类型
     * caseCount	案件数量
     * ratio	案件占比
     * credits	减分
     */

    var name: String? = null
    var caseCount: Int = 0
    /**
     * ratio and credits are Strings, so parse them before doing arithmetic.
     */
    var ratio: String? = null
    var credits: String? = null

    override fun toString(): String {
        return "FormList(name=$name, caseCount=$caseCount, ratio=$ratio, credits=$credits)"
    }
}
