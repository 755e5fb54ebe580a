/*
 * Wraps a caller's param together with client metadata.
 */
package com.evrilin.smartcityadmin.biz.base

class RequestInfo<T>(var param: T?) {
    /**
     * Each request gets a fresh Base, so it captures the user state at construction.
     */
    var base: Base = Base()

    override fun toString(): String {
        return "RequestInfo(base=$base, param=$param)"
    }
}
