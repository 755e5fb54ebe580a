package com.evrilin.smartcityadmin.util

import java.util.Date

/**
 * Same format as Date.yyyyMMddHHmm() ("yyyy-MM-dd HH:mm"), in call form.
 */
fun yyyyMMddHHmm(date: Date): String = date.yyyyMMddHHmm()
