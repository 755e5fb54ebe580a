/*
 * Declares an empty class, so an instance carries only its type.
 */
package com.evrilin.smartcityadmin.biz.pojo.event

class GoTracePageEvent
