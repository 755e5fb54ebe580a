/*
 * Answers, without prompting, whether the app currently holds every dangerous permission its
 * manifest declares. isAllPermissionGranted returns true straight away when the app targets, or
 * the device runs, a release below Android 6.0. Otherwise it intersects the manifest's requested
 * permissions with a fixed dangerous list and checks each one. It keeps no state between calls.
 */
package com.evrilin.smartcityadmin.util.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat

object PermissionUtil {
    /**
     * Built anew on every access, so each check allocates a fresh set.
     */
    private val dangerousPermissions: Set<String>
        get() {
            val permissions: MutableSet<String> = HashSet()
            permissions.add(Manifest.permission.READ_CALENDAR)
            permissions.add(Manifest.permission.WRITE_CALENDAR)
            permissions.add(Manifest.permission.CAMERA)
            permissions.add(Manifest.permission.READ_CONTACTS)
            permissions.add(Manifest.permission.WRITE_CONTACTS)
            permissions.add(Manifest.permission.GET_ACCOUNTS)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            permissions.add(Manifest.permission.RECORD_AUDIO)
            permissions.add(Manifest.permission.READ_PHONE_STATE)
            permissions.add(Manifest.permission.CALL_PHONE)
            permissions.add(Manifest.permission.READ_CALL_LOG)
            permissions.add(Manifest.permission.WRITE_CALL_LOG)
            permissions.add("com.android.voicemail.permission.ADD_VOICEMAIL")
            permissions.add(Manifest.permission.USE_SIP)
            permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // This permission is only available from android 4.4W on
                permissions.add("android.permission.BODY_SENSORS")
            }
            permissions.add(Manifest.permission.SEND_SMS)
            permissions.add(Manifest.permission.RECEIVE_SMS)
            permissions.add(Manifest.permission.READ_SMS)
            permissions.add(Manifest.permission.RECEIVE_WAP_PUSH)
            permissions.add(Manifest.permission.RECEIVE_MMS)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return permissions
        }

    fun isAllPermissionGranted(context: Context): Boolean {
        // Short-circuits in order: an old target SDK or an old device returns true before any
        // package lookup is done.
        return targetPreM(context) || preM() || checkAllPermissionGranted(context)
    }

    private fun preM(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    private fun targetPreM(context: Context): Boolean {
        return context.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M
    }

    private fun checkAllPermissionGranted(context: Context): Boolean {
        // Local copy so the getter runs once rather than once per manifest entry.
        val dangerousPermissions = dangerousPermissions
        val appPermissions: MutableList<String> = ArrayList()
        val packageInfo = getPackageInfo(context)
        // If package info or its permission list is missing, no permissions are collected and the
        // check reports true.
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (appPermission in packageInfo.requestedPermissions) {
                if (dangerousPermissions.contains(appPermission)) {
                    appPermissions.add(appPermission)
                }
            }
        }
        // True exactly when the list of ungranted ones is empty; for example, CAMERA granted but
        // READ_SMS not gives a one-item list and false.
        return filterGrantedPermission(context, appPermissions).isEmpty()
    }

    private fun filterGrantedPermission(context: Context, appPermissions: List<String>): List<String> {
        val requestPermissions: MutableList<String> = ArrayList()
        for (appPermission in appPermissions) {
            // ContextCompat checks against the given context, so any Context works, not only an
            // Activity.
            if (ContextCompat.checkSelfPermission(context, appPermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(appPermission)
            }
        }
        return requestPermissions
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        try {
            // A lookup failure returns null, which checkAllPermissionGranted treats as no declared
            // permissions.
            return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (ignore: PackageManager.NameNotFoundException) {
            // ignore
        }
        return null
    }
}
