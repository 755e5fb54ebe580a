package com.evrilin.smartcityadmin.biz

/**
 * The case list a RefreshCaseEvent asks to reload.
 */
enum class PageType {
    CASE_ACCEPT,
    CASE_HANDLER,
    CASE_EXAMINE,
    CASE_HISTORY
}
