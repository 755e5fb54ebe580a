package com.evrilin.smartcityadmin.biz.pojo.model.cg

/**
 * caseType	案件类型
 * count	案件数量
 */
class CaseTypeCount {
    var caseType: String = ""
    var count: Int = 0
}
