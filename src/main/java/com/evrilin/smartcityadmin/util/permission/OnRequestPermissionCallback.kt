package com.evrilin.smartcityadmin.util.permission

/**
 * One of these is called when a PermissionManager request finishes; the flag tells whether the
 * system dialog was shown.
 */
interface OnRequestPermissionCallback {
    /**
     * All dangerous permission are granted, you do you job now.
     *
     * @param showRequestDialog false means all permission are granted, true means granted by user.
     */
    fun onAllPermissionGranted(showRequestDialog: Boolean)

    /**
     * Some's permission are denied by user, what you want to do now.
     *
     * @param deniedPermissions denied permissions
     */
    fun onPermissionsDenied(deniedPermissions: List<String>)
}
