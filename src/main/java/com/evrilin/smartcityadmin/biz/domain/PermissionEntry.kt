/*
 * Holds a mutable permission name, role name and value of any type.
 */
package com.evrilin.smartcityadmin.biz.domain

data class PermissionEntry(
        var permissionName: String,
        var roleName: String,
        var value: Any
)
