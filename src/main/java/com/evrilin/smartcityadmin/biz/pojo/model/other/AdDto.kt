/*
 * Ad entry with a title, an image URL or resource id, and a tag, all defaulted.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.other

data class AdDto(
        var title: String = "同心协力，建设瑶海",
        var imgUrl: String = "http://www.5857.com/uploadfile/2016/0725/20160725055407737.jpg",
        var imgRes: Int = 0,
        var tag: Int = 0
)
