/*
 * Declares an empty open class so that other classes can extend it.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.base

open class BaseEntity
