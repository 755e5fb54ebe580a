/*
 * Home menu entry with a title, image resource id and tag, all defaulted.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.other

data class HomeMenuItem(
        var title: String = "新年好",
        var imgRes: Int = 0,
        var tag: Int = 0
)
