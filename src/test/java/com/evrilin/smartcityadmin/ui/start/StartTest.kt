/*
 * Drives the start screens (splash, login, forgotten password, first-login profile and password
 * change) through Robolectric against server, and checks what each screen shows, stores and opens
 * next. Each test opens its activity with the helpers from Screens.kt, then types and clicks by
 * view id. It then waits with waitUntil for an answer that arrives later: a toast, a finishing
 * activity or a started intent. Results are checked on screen, in server's users records through
 * find and code, and in UserManager for the signed-in user. The login and password helpers reset
 * the toast log before each attempt, so the previous message cannot be taken for the new answer.
 */
package com.evrilin.smartcityadmin.ui.start

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import cn.mihope.timekit.util.storage.Remember
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.ui.main.MainActivity
import com.evrilin.smartcityadmin.util.permission.OnRequestPermissionCallback
import com.evrilin.smartcityadmin.util.permission.PermissionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {

    /**
     * Reads the stored password of the user whose userId is the phone; the !! fails the test at
     * once if server has no such user.
     */
    private fun password(phone: String) = server.find("users", "userId", phone)!!["password"].asString

    /** Sends [account] and [password] from the login screen and returns the message shown. */
    private fun tryLogin(login: LoginActivity, account: String, password: String): String {
        // Clears the last toast, so the wait below only sees the message this attempt produces.
        ShadowToast.reset()
        login.type(R.id.etAccount, account)
        login.type(R.id.etPassword, password)
        login.click(R.id.btnLogin)
        // Either signal ends the wait: a login that succeeds finishes the screen, while a refused
        // one shows a toast.
        waitUntil("the login's answer") { login.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        // Gives "" when the screen finished without showing a toast.
        return ShadowToast.getTextOfLatestToast() ?: ""
    }

    @Test
    fun splashOpensTheMainScreenWhenSomeoneIsSignedIn() {
        // Without these grants the splash asks for permissions instead of moving on, as the next
        // test shows.
        grantPermissions()
        signIn("13800000002")
        val splash = open(SplashActivity::class.java)
        waitUntil("the main screen", 5_000) { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDeniedPermissionGivesADialogThatClosesOrOpensTheAppSettings() {
        // Runs the same flow once per dialog button: negative must only finish the splash, while
        // positive must also open the app's settings page.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            val splash = open(SplashActivity::class.java)
            // No grants were made in this test, so the splash requests permissions as it opens;
            // the request is read back so it can be answered.
            val asked = shadowOf(splash).lastRequestedPermission
            // Consumed here so that the later nextStartedActivity read sees only what the dialog
            // button starts.
            shadowOf(splash).nextStartedActivity // the system's permission screen
            // Denies every requested permission, building one PERMISSION_DENIED result per
            // requested name and reusing the request code.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
            // The dialog cannot be dismissed by back or an outside tap, so a button is the only
            // way out.
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.getButton(button).performClick()
            // Runs the work posted to the main looper, so the button's finish and any started
            // intent happen before the checks.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(splash.isFinishing)
            val next = shadowOf(splash).nextStartedActivity
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                assertNull(next)
            } else {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.action)
                // The settings intent points at this app's own package through a package: URI.
                assertEquals("package:com.evrilin.smartcityadmin", next.dataString)
            }
        }
    }

    @Test
    fun loginGivesItsMessagesForEmptyOrWrongInputAndRefusesAnotherAccountWithin30Minutes() {
        val login = open(LoginActivity::class.java)
        // Empty phone, empty password and wrong password each give their own toast, and none of
        // them signs anyone in.
        assertEquals("请输入手机号", tryLogin(login, "", "123456"))
        assertEquals("请输入密码", tryLogin(login, "13800000002", ""))
        assertEquals("密码错误", tryLogin(login, "13800000002", "654321"))
        assertFalse(UserManager.isLogin())

        // While 13800000001 is signed in, logging in as a different account is refused, but the
        // same account may log in again.
        signIn("13800000001")
        assertEquals("账号异常登录", tryLogin(login, "13800000002", "123456"))
        tryLogin(login, "13800000001", "123456")
        assertTrue(login.isFinishing)
        // Another account may sign in 30 minutes after the last login.
        Remember.putLong("last_logout_time", System.currentTimeMillis() - 31 * 60_000)
        val later = open(LoginActivity::class.java)
        tryLogin(later, "13800000002", "123456")
        assertTrue(later.isFinishing)
        assertEquals("13800000002", UserManager.user?.userId)
    }

    @Test
    fun forgottenPasswordIsResetWithTheCodeTheServerSent() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.tvForgetPw)
        val forget = follow(login, ForgetActivity::class.java)
        val getCode = forget.findViewById<TextView>(R.id.tvGetCode)
        // Ten digits fail the phone-number check, so only the toast appears.
        forget.type(R.id.etAccount, "1380000000")
        getCode.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())

        forget.type(R.id.etAccount, "13800000003")
        getCode.performClick()
        // Waits until server holds a code for the number and the button shows the countdown at 60.
        waitUntil("the code") { server.code("13800000003") != null && getCode.text == "60" }
        assertFalse(getCode.isEnabled)
        // Only the second tap reached the server.
        assertEquals(1, ShadowLog.getLogsForTag("HEADER").count { it.msg == "LOC -> CN" })

        // Appending a digit makes the code wrong, so the server's refusal is seen before the right
        // code is tried.
        forget.type(R.id.etVerifyCode, server.code("13800000003") + "0")
        forget.type(R.id.etPassword, "abc123")
        // Reset so that the wait below cannot match an earlier toast.
        ShadowToast.reset()
        forget.click(R.id.btnConfirm)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The screen stays open after a refusal, so the right code is retried on it; success
        // finishes it.
        forget.type(R.id.etVerifyCode, server.code("13800000003"))
        forget.click(R.id.btnConfirm)
        waitUntil("the reset") { forget.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("abc123", password("13800000003"))
    }

    @Test
    fun firstLoginCompletesTheProfileThenOpensTheMainScreen() {
        val login = open(LoginActivity::class.java)
        // This account's first login opens VerifyUserActivity, which follow checks, instead of the
        // main screen.
        tryLogin(login, "13800000007", "123456")
        val verify = follow(login, VerifyUserActivity::class.java)
        assertEquals("13800000007", verify.findViewById<TextView>(R.id.etPhone).text.toString())
        assertEquals("队员", verify.findViewById<TextView>(R.id.etJob).text.toString())
        // jobs fills after the screen opens, so the test waits for it before opening the picker.
        waitUntil("the job list") { verify.jobs.isNotEmpty() }

        verify.click(R.id.etJob)
        val jobs = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val adapter = jobs.listView.adapter
        // Finds the item by its text rather than a fixed index, so the test does not depend on the
        // order of the list.
        shadowOf(jobs).clickOnItem((0 until adapter.count).first { adapter.getItem(it) == "中队长" })
        verify.type(R.id.etName, "周七")
        verify.click(R.id.btnConfirm)
        waitUntil("the saved profile") { verify.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
        val user = server.find("users", "userId", "13800000007")!!
        assertEquals("周七", user["userName"].asString)
        // Choosing 中队长 stores jobId 2 on server and the job name in UserManager.
        assertEquals("2", user["jobId"].asString)
        assertEquals("中队长", UserManager.getJob())
    }

    @Test
    fun changingThePasswordNeedsTheOldOneAndTheNewOneTwice() {
        signIn("13800000003")
        val alter = open(AlterPwActivity::class.java)
        // Works like tryLogin, but it has no finishing case, because every answer on this screen
        // is a toast.
        fun send(old: String, new1: String, new2: String): String {
            ShadowToast.reset()
            alter.type(R.id.etPasswordOld, old)
            alter.type(R.id.etPasswordNew1, new1)
            alter.type(R.id.etPasswordNew2, new2)
            alter.click(R.id.btnConfirm)
            waitUntil("the answer") { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        // A mismatch between the two new passwords is reported; a wrong old password is refused
        // next.
        assertEquals("两次密码不一致", send("123456", "abc123", "abc124"))
        assertEquals("原密码错误", send("000000", "abc123", "abc123"))
        // The refused attempts left the stored password unchanged.
        assertEquals("123456", password("13800000003"))
        assertEquals("修改成功", send("123456", "abc123", "abc123"))
        assertTrue(alter.isFinishing)
        assertEquals("abc123", password("13800000003"))
    }

    @Test
    fun theHiddenAccountListSignsInOnlyWithTheTypedPassword() {
        val login = open(LoginActivity::class.java)
        fun pick(password: String) {
            login.type(R.id.etPassword, password)
            // Eleven taps on the icon open the hidden account dialog; item 1 of its list is
            // 13800000002, as the final check confirms.
            repeat(11) { login.click(R.id.iv_icon) }
            (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView.performItemClick(null, 1, 1)
        }
        // The password typed in the field is used for the picked account, so a wrong one is
        // refused.
        pick("654321")
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        pick("123456")
        waitUntil("the login") { login.isFinishing }
        assertEquals("13800000002", UserManager.user?.userId)
    }

    @Test
    fun permissionsCanBeAskedForAgainOnceAnswered() {
        grantPermissions()
        val manager = PermissionManager(open(Activity::class.java))
        var granted = 0
        val callback = object : OnRequestPermissionCallback {
            override fun onAllPermissionGranted(showRequestDialog: Boolean) {
                granted++
            }

            override fun onPermissionsDenied(deniedPermissions: List<String>) {}
        }
        // Permissions are already granted, so each of the two requests reaches
        // onAllPermissionGranted, giving 2.
        manager.requestDangerousPermission(callback, 1)
        manager.requestDangerousPermission(callback, 1)
        assertEquals(2, granted)
    }
}
