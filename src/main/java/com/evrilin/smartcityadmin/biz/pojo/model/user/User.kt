package com.evrilin.smartcityadmin.biz.pojo.model.user

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *
 * 项目名称：SmartCityAdmin
 * 类的介绍：用户对象
 * userId 即手机号；job 为 jobId -> 职务名称
 */
@Parcelize
data class User(
        val userId: String = "",
        var userName: String = "",
        var jobId: String? = null,
        val job: Map<String, String>? = null,
        val loginFlag: Int = 0,
        val org: OrgEntity? = null,
        val orgId: String? = null
) : Parcelable
