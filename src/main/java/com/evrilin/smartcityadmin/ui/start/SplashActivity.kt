/*
 * Shows the splash layout, then after a two-second delay sends the user to the main screen if
 * logged in, or to the user guide if not. On Android 6.0 and later, that delay starts only once
 * PermissionManager reports every requested dangerous permission as granted. A denial opens a
 * blocking dialog that either closes this screen or opens the system app-details settings. The
 * system's permission results reach the manager through onRequestPermissionsResult.
 */
package com.evrilin.smartcityadmin.ui.start

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog

import cn.mihope.timekit.activity.TfBaseActivity

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.evrilin.smartcityadmin.util.permission.OnRequestPermissionCallback
import com.evrilin.smartcityadmin.util.permission.PermissionManager

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import timber.log.Timber

class SplashActivity : TfBaseActivity() {

    /**
     * Created only in requestPermission, so it stays null below API 23. Forwarded permission
     * results are then skipped by the safe call.
     */
    private var permissionManager: PermissionManager? = null

    /**
     * 权限请求code
     */
    companion object {
        private const val PERMISSION_REQUEST_CODE = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runtime permission requests exist only from API 23 (M), so older versions start the
        // delay at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission()
        } else {
            next()
        }
    }


    private fun next() {
        addSubscription(Observable.timer(2, TimeUnit.SECONDS)
            .subscribe {
                // Login state is read when the timer fires, two seconds after the screen opens,
                // not at onCreate.
                if (UserManager.isLogin()) {
                    MainActivity.start(activity)
                } else {
                    startActivity(Intent(activity, UserGuideActivity::class.java))
                }
                // Finishing removes the splash from the back stack, so Back on the next screen
                // does not return here.
                finish()
            })
    }

    private fun requestPermission() {
        permissionManager = PermissionManager(this)
        permissionManager?.requestDangerousPermission(object : OnRequestPermissionCallback {
            override fun onAllPermissionGranted(showRequestDialog: Boolean) {
                Timber.i("onAllPermissionGranted ")
                next()
            }

            override fun onPermissionsDenied(deniedPermissions: List<String>) {
                Timber.i("onPermissionsDenied: deniedPermissions = $deniedPermissions")
                // With an empty denied list nothing happens: no dialog appears and no timer
                // starts, so the splash stays on screen.
                if (deniedPermissions.isNotEmpty()) {
                    showRequestPermissionDialog()
                }
            }
        }, PERMISSION_REQUEST_CODE)
    }


    private fun showRequestPermissionDialog() {
        // The dialog cannot be cancelled, so Back or an outside tap does not close it. Only the
        // two buttons do, and both finish the activity.
        AlertDialog.Builder(this)
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_msg)
            .setNegativeButton(android.R.string.cancel) { di, _ ->
                di.dismiss()
                finish()
            }
            .setPositiveButton(R.string.permission_setting
            ) { _, _ ->
                val intent =
                    Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val uri = Uri.parse("package:com.evrilin.smartcityadmin")
                intent.data = uri
                ActivityCompat.startActivity(this, intent, null)
                // The splash finishes right after opening settings, so permissions are not checked
                // again here when the user comes back.
                finish()
            }
            .setCancelable(false)
            .show()
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result is forwarded whatever its request code. Comparing it with
        // PERMISSION_REQUEST_CODE is left to the manager.
        permissionManager?.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
