package com.evrilin.smartcityadmin.biz.pojo.model.user

import android.os.Parcelable
import com.evrilin.smartcityadmin.biz.pojo.model.base.BaseEntity
import kotlinx.android.parcel.Parcelize

/**
 *
 * 项目名称：SmartCityAdmin
 * 类的介绍：区域对象
 */
@Parcelize
data class OrgEntity(
        val org_id:String,
        val parent_id:String,
        val org_name:String="",
        val org_code:String="",
        val org_type:String,
        val create_date:Long,
        val user_id:String,
        val is_valid:String
): BaseEntity(), Parcelable
