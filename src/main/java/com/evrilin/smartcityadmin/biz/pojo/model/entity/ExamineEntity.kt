/*
 * Data class wrapping one mutable code string, with generated equals and copy.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.entity

data class ExamineEntity(var code: String)
