/*
 * Keeps the signed-in user in memory and mirrors it into Remember key-value storage, along with a
 * few loose profile values. On first access, the init block restores the user from the cached JSON
 * through onLogin, so restored state goes down the same path as a fresh login. onLogin writes the
 * user, its id, a login version marker and a logout timestamp. isLogin reads that marker together
 * with the in-memory user, and the role checks compare the user's jobId with the role codes in
 * UserPermissionManager.
 */
package com.evrilin.smartcityadmin.biz.domain

import cn.mihope.timekit.util.storage.Remember
import com.google.gson.Gson
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.tencent.bugly.crashreport.CrashReport
import timber.log.Timber

object UserManager {
    private var mobileNumber: String? = null

    @get:JvmName("user")
    var user: User? = null

    fun getUser() = user

    fun setMobile(mobile: String?) {
        mobileNumber = mobile
    }

    private const val LOGIN_VERSION = "login_version"
    private const val LOGIN_USER = "login_user"
    private const val LAST_LOGOUT_USER = "last_logout_user"
    private const val LAST_LOGOUT_TIME = "last_logout_time"
    private const val LOGIN_TIME_30 = 1000 * 60 * 30L

    fun getMobile(): String? = user?.userId

    init {
        val cacheUser = Remember.getString(LOGIN_USER, "")
        if (cacheUser.isNotEmpty()) {
            try {
                // Restoring through onLogin also rewrites the stored entries and stamps the last
                // logout time as now; malformed JSON is caught and leaves user null.
                onLogin(Gson().fromJson(cacheUser, User::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Timber.i("UserManager.user = $user")
    }

    fun getLastLocation(): String {
        return Remember.getString("lastLocation", "")
    }

    fun setLastLocation(value: String) {
        Remember.putString("lastLocation", value)
    }

    fun getJob(): String {
        return Remember.getString("job", "")
    }

    fun setJob(value: String) {
        Remember.putString("job", value)
    }

    fun clearUserInfo() {
        Remember.remove(LOGIN_USER)
    }

    fun onLogin(u: User) {
        // This logs the previous user, before the assignment below replaces it.
        Timber.i("UserManager.onLogin.user = $user")
        user = u

        // Looks up the entry keyed by jobId in the user's job collection; a missing collection or
        // key stores an empty string instead.
        setJob(user?.job?.get(user?.jobId ?: "") ?: "")
        CrashReport.setUserId("user_${u.userId}")

        Remember.putString(LOGIN_USER, Gson().toJson(u))
        Remember.putString("userId", u.userId)
        Remember.putInt(LOGIN_VERSION, 194)
        markLogoutTime()
    }

    fun markLogoutTime() {
        Remember.putLong(LAST_LOGOUT_TIME, System.currentTimeMillis())
        Remember.putString(LAST_LOGOUT_USER, user?.userId ?: "")
    }

    fun checkLogin(account: String): Boolean {
        val lastLogoutUser = Remember.getString(LAST_LOGOUT_USER, "")
        val lastLogoutTime = Remember.getLong(LAST_LOGOUT_TIME, 0)
        // Example: with last stored user "a" marked 10 minutes ago (600,000 ms) and account "b",
        // the result is true, since 600,000 is under LOGIN_TIME_30 of 1,800,000 ms. The same
        // account, an empty value or a mark older than 30 minutes gives false.
        if (account.isNotEmpty()
            && lastLogoutUser.isNotEmpty()
            && account != lastLogoutUser
            && lastLogoutTime + LOGIN_TIME_30 > System.currentTimeMillis()
        ) {
            return true
        }
        return false

    }

    fun isLogin(): Boolean {
        // Both conditions are required: a stored version marker of at least 194 and a non-empty
        // in-memory userId.
        return Remember.getInt(LOGIN_VERSION, 0) >= 194 && user?.userId?.isNotEmpty() == true
    }

    fun isPawn() = user?.jobId ?: "" == UserPermissionManager.USER_ROLE_PAWN

    fun isLeader() = user?.jobId ?: "" == UserPermissionManager.USER_ROLE_LEADER

    fun isMaster() = user?.jobId ?: "" == UserPermissionManager.USER_ROLE_MASTER

}
