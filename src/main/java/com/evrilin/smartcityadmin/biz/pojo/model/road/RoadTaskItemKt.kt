@file:JvmName("RoadTaskItemKt")

package com.evrilin.smartcityadmin.biz.pojo.model.road

// The scan counts as passed when "isnormal" is "0".
fun RoadTaskItem.isSaomaOk(): Boolean {
    // A null or any value other than "0" counts as not passed.
    return "0" == isNormal
}
