/*
 * Runs one runtime permission request at a time for an Activity. requestDangerousPermission picks
 * the permissions the manifest declares that also appear in a fixed dangerous list, asks the
 * system for those not yet granted, and stores the callback. The host Activity must forward its
 * permission result to handleRequestPermissionsResult, which matches the request code, clears the
 * stored callback and reports either a full grant or the denied list. When the app targets, or the
 * device runs, a release below Android 6.0, the callback is told at once that all are granted.
 */
package com.evrilin.smartcityadmin.util.permission

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.support.v4.app.ActivityCompat
import android.util.Log

class PermissionManager(private val host: Activity) {
    /**
     * Read once at construction; the app's target SDK, not the device's, decides whether runtime
     * requests apply at all.
     */
    private val targetVersion = host.applicationInfo.targetSdkVersion
    private var dangerousPermissionSet: MutableSet<String> = HashSet()
    /**
     * Null until the first request on an Android 6.0+ device, then filled once and reused by later
     * requests.
     */
    private var requestDangerousPermissions: MutableList<String>? = null
    /**
     * Non-null only while a request is pending, and it doubles as the busy flag checked in
     * requestDangerousPermission.
     */
    private var callback: OnRequestPermissionCallback? = null
    private var requestCode = 0

    /**
     * Precondition: a non-null callback and no earlier request still pending, else
     * IllegalStateException or IllegalArgumentException. The callback fires synchronously when
     * nothing needs asking, otherwise later through handleRequestPermissionsResult.
     */
    fun requestDangerousPermission(callback: OnRequestPermissionCallback?, requestCode: Int) {
        // Target pre 6.0, all permissions grant when install.
        if (targetPreM()) {
            // This path returns before the null and pending checks, so a null callback is
            // tolerated here.
            callback?.onAllPermissionGranted(false)
            return
        }
        // A stored callback is cleared when its request completes, so only a call made while one is
        // still pending throws.
        synchronized(this) {
            if (this.callback != null) {
                throw IllegalStateException("Pre request is not finish.")
            }
            if (callback == null) {
                throw IllegalArgumentException("callback == null")
            }
            this.callback = callback
            this.requestCode = requestCode
        }
        // Pre 6.0, all permissions grant by install.
        if (preM()) {
            // The stored callback is cleared before reporting so the next call is not rejected as
            // pending.
            this.callback = null
            callback?.onAllPermissionGranted(false)
            return
        }
        initDangerousPermissionsIfNeed()
        initRequestDangerousPermissionIfNeed()
        doRequestPermissions(requestCode)
    }

    private fun initRequestDangerousPermissionIfNeed() {
        if (requestDangerousPermissions != null) {
            return
        }
        requestDangerousPermissions = ArrayList()
        val packageInfo = packageInfo
        if (packageInfo == null || packageInfo.requestedPermissions == null) {
            return
        }
        // Example: the manifest declares CAMERA, INTERNET and READ_SMS; INTERNET is not in the
        // set, so the list becomes CAMERA and READ_SMS.
        for (permission in packageInfo.requestedPermissions) {
            if (dangerousPermissionSet.contains(permission)) {
                requestDangerousPermissions!!.add(permission)
            }
        }
    }

    /**
     * Null when the package manager cannot find this app's own package; the failure is logged.
     */
    private val packageInfo: PackageInfo?
        get() {
            try {
                return host.packageManager.getPackageInfo(host.packageName, PackageManager.GET_PERMISSIONS)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "Can't obtain package info.", e)
            }
            return null
        }

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.M)
    private fun initDangerousPermissionsIfNeed() {
        dangerousPermissionSet.add(Manifest.permission.READ_CALENDAR)
        dangerousPermissionSet.add(Manifest.permission.WRITE_CALENDAR)
        dangerousPermissionSet.add(Manifest.permission.CAMERA)
        dangerousPermissionSet.add(Manifest.permission.READ_CONTACTS)
        dangerousPermissionSet.add(Manifest.permission.WRITE_CONTACTS)
        dangerousPermissionSet.add(Manifest.permission.GET_ACCOUNTS)
        dangerousPermissionSet.add(Manifest.permission.ACCESS_FINE_LOCATION)
        dangerousPermissionSet.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        dangerousPermissionSet.add(Manifest.permission.RECORD_AUDIO)
        dangerousPermissionSet.add(Manifest.permission.READ_PHONE_STATE)
        dangerousPermissionSet.add(Manifest.permission.CALL_PHONE)
        dangerousPermissionSet.add(Manifest.permission.READ_CALL_LOG)
        dangerousPermissionSet.add(Manifest.permission.WRITE_CALL_LOG)
        dangerousPermissionSet.add("com.android.voicemail.permission.ADD_VOICEMAIL")
        dangerousPermissionSet.add(Manifest.permission.USE_SIP)
        dangerousPermissionSet.add(Manifest.permission.PROCESS_OUTGOING_CALLS)
        dangerousPermissionSet.add(Manifest.permission.BODY_SENSORS)
        dangerousPermissionSet.add(Manifest.permission.SEND_SMS)
        dangerousPermissionSet.add(Manifest.permission.RECEIVE_SMS)
        dangerousPermissionSet.add(Manifest.permission.READ_SMS)
        dangerousPermissionSet.add(Manifest.permission.RECEIVE_WAP_PUSH)
        dangerousPermissionSet.add(Manifest.permission.RECEIVE_MMS)
        dangerousPermissionSet.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        dangerousPermissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun preM(): Boolean {
        return VERSION.SDK_INT < VERSION_CODES.M
    }

    private fun targetPreM(): Boolean {
        return targetVersion < VERSION_CODES.M
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun doRequestPermissions(requestCode: Int) {
        // Continuing the example, if CAMERA is already granted only READ_SMS is sent to the
        // system.
        val requestPermissions = filterGrantedPermission()
        if (requestPermissions.isEmpty()) {
            val callback = callback!!
            // Cleared before the call so the callback may start a new request from inside it.
            this.callback = null
            callback.onAllPermissionGranted(false)
        } else {
            // The result arrives later in the Activity's onRequestPermissionsResult, which must
            // pass it on to handleRequestPermissionsResult with the same code.
            host.requestPermissions(requestPermissions.toTypedArray(), requestCode)
        }
    }

    private fun filterGrantedPermission(): List<String> {
        val requestPermissions: MutableList<String> = ArrayList()
        for (permission in requestDangerousPermissions!!) {
            if (ActivityCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission)
            }
        }
        return requestPermissions
    }

    fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A result for another request code is ignored and the pending callback stays stored.
        if (requestCode != this.requestCode) {
            return
        }
        val deniedPermissions = getDeniedPermissions(permissions, grantResults)
        // Precondition: a request is pending; with none stored, the non-null assertion throws.
        val callback = callback!!
        this.callback = null
        if (deniedPermissions.isEmpty()) {
            callback.onAllPermissionGranted(true)
        } else {
            callback.onPermissionsDenied(deniedPermissions)
        }
    }

    private fun getDeniedPermissions(permissions: Array<String>, grantResults: IntArray): List<String> {
        val deniedPermissions: MutableList<String> = ArrayList()
        // Walks grantResults by index and takes the matching entry of permissions, so the two
        // arrays are paired position by position; an empty grantResults gives an empty list.
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i])
            }
        }
        return deniedPermissions
    }

    companion object {
        private val TAG = PermissionManager::class.java.simpleName
    }
}
