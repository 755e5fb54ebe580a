/*
 * Formats a Date as a day or minute string, using two formatters created once with the default
 * locale and shared by every call.
 */
package com.evrilin.smartcityadmin.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val yyyyMMdd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
fun Date.yyyyMMdd(): String {
    return yyyyMMdd.format(this)
}

private val yyyyMMddHHmm = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
fun Date.yyyyMMddHHmm(): String {
    return yyyyMMddHHmm.format(this)
}
