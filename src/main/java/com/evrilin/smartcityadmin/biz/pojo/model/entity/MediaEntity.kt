package com.evrilin.smartcityadmin.biz.pojo.model.entity

import android.net.Uri

/**
 *@Description 媒体文件信息实体类
 */
data class MediaEntity(
    var uri: Uri? = null,
    var path: String = "",
    var type: FileType = FileType.IMAGE,
    var size: String = "",
)
