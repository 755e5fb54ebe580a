/*
 * Pairs response status names with their HTTP codes.
 */
package com.evrilin.smartcityadmin.biz.base

enum class HttpStatus(val value: Int) {
    OK(200),
    NOTFOUND(404),
    ERROR(500);

    /**
     * OK prints as HttpStatus{value=200} OK, where the trailing name comes from the enum's own
     * toString.
     */
    override fun toString(): String {
        return "HttpStatus{" +
                "value=" + value +
                '}' +
                " " + super.toString()
    }
}
