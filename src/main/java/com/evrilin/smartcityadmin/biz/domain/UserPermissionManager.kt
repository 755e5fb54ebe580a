/*
 * Holds a fixed table of feature permissions per role and answers lookups for the current user.
 * The table is built once from a list of PermissionEntry values, grouped first by permission name
 * and then by role code. getPermission then picks the entry matching UserManager.user's jobId.
 */
package com.evrilin.smartcityadmin.biz.domain

import timber.log.Timber

object UserPermissionManager {
    //首页待办里，按一下待办后需不需要提示按不按
    const val PERMISSION_HOME_WAIT_CLICK = "permission_home_wait_click"
    //首页待办里，手表下的成员位置，是不是可以点开看位置
    const val PERMISSION_DISPLAY_MEMBER_LOCATION="permission_display_member_location"

    /**
     * Role codes are strings compared with the user's jobId, so the values must match the stored
     * jobId text exactly.
     */
    const val USER_ROLE_PAWN="1"
    const val USER_ROLE_LEADER="2"
    const val USER_ROLE_MASTER="3"
    const val USER_ROLE_DUIZHANG="4"
    const val USER_ROLE_KESHI="5"
    const val USER_ROLE_JU="6"

    private val permissionConfig = HashMap<String, HashMap<String, PermissionEntry>>().apply {
        listOf(
            PermissionEntry(PERMISSION_HOME_WAIT_CLICK, USER_ROLE_PAWN, true),
            PermissionEntry(PERMISSION_HOME_WAIT_CLICK, USER_ROLE_LEADER, true),
            PermissionEntry(PERMISSION_HOME_WAIT_CLICK, USER_ROLE_MASTER, false),
            PermissionEntry(PERMISSION_HOME_WAIT_CLICK, USER_ROLE_DUIZHANG, false),
            PermissionEntry(PERMISSION_HOME_WAIT_CLICK, USER_ROLE_KESHI, false),
            PermissionEntry(PERMISSION_HOME_WAIT_CLICK, USER_ROLE_JU, false),

            //控制手表成员位置
            PermissionEntry(PERMISSION_DISPLAY_MEMBER_LOCATION, USER_ROLE_PAWN, false),
            PermissionEntry(PERMISSION_DISPLAY_MEMBER_LOCATION, USER_ROLE_LEADER, true),
            PermissionEntry(PERMISSION_DISPLAY_MEMBER_LOCATION, USER_ROLE_MASTER, true),
            PermissionEntry(PERMISSION_DISPLAY_MEMBER_LOCATION, USER_ROLE_DUIZHANG, true),
            PermissionEntry(PERMISSION_DISPLAY_MEMBER_LOCATION, USER_ROLE_KESHI, true),
            PermissionEntry(PERMISSION_DISPLAY_MEMBER_LOCATION, USER_ROLE_JU, true)
            )
            .forEach {
                // Creates the inner role map the first time a permission name appears, so the !!
                // on the next line always finds it.
                if (this[it.permissionName] == null) {
                    put(it.permissionName, HashMap())
                }
                this[it.permissionName]!!.put(it.roleName, it)
            }
        Timber.i("permissionConfig = ${this}")
    }

    /**
     * Example: jobId "2" with PERMISSION_DISPLAY_MEMBER_LOCATION returns the entry flagged true.
     * With no user the key is empty and the result is null, the same as for any unknown name or
     * role.
     */
    fun getPermission(name: String): PermissionEntry? =
        permissionConfig[name]?.get(UserManager.user?.jobId ?: "")
}
