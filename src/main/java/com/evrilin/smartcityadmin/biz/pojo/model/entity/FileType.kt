/*
 * Maps three media kinds to fixed string codes held in type.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.entity

enum class FileType(val type: String) {
    VIDEO("0"),
    VOICE("1"),
    IMAGE("2")
}
