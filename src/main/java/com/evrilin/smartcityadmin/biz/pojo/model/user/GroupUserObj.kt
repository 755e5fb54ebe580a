package com.evrilin.smartcityadmin.biz.pojo.model.user

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 *
 * 项目名称：SmartCityAdmin
 * 类的介绍：用户组Ojb
 */
class GroupUserObj (title:String,items:List<User>):ExpandableGroup<User>(title,items)
