/*
 * Gson maps the snake_case JSON keys dict_id, dict_name and parent_id onto these camelCase
 * properties through @SerializedName; absent keys stay null.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.info

import com.google.gson.annotations.SerializedName

/**
 * @Description 上报类型的字典项
 */
class InfoTypeItem {

    /**
     * Typed Any, so Gson accepts any JSON shape here without a fixed child type.
     */
    @SerializedName("children")
    var children: Any? = null

    @SerializedName("dict_id")
    var dictId: String? = null

    @SerializedName("dict_name")
    var dictName: String? = null

    @SerializedName("parent_id")
    var parentId: String? = null

    override fun toString(): String {
        return "InfoTypeItem(dictId=$dictId, dictName=$dictName, children=$children, parentId=$parentId)"
    }

}
