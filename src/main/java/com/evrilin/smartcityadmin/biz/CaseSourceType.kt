package com.evrilin.smartcityadmin.biz

/**
 * type is the caseSource code the server uses: 5 巡查反馈, 1 督查反馈, 0 巡查上报.
 */
enum class CaseSourceType(val type: Int) {
    TypeXcfk(5),
    TypeDcfk(1),
    TypeXcsb(0);

    companion object {
        /**
         * An unknown code gives TypeXcfk.
         */
        fun parse(type: Int): CaseSourceType = values().firstOrNull { it.type == type } ?: TypeXcfk
    }
}
