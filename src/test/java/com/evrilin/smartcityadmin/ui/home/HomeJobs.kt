package com.evrilin.smartcityadmin.ui.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.UserManager
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Signs [phone] in with the user and organisation records the server's login gives. */
fun AppTest.signInWithOrg(phone: String): User {
    val u = server.find("users", "userId", phone).deepCopy()
    u.add("org", server.find("orgs", "org_id", u.get("orgId").asString))
    return Gson().fromJson(u, User::class.java).also { UserManager.onLogin(it) }
}

fun <T : Activity> open(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Runs the screen [parent] started for a result and hands that result back; returns the screen. */
fun <T : Activity> runForResult(parent: Activity, use: (T) -> Unit = {}): T {
    val started = shadowOf(parent).nextStartedActivityForResult
    val child = open<T>(started.intent)
    use(child)
    shadowOf(parent).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    return child
}

/** A photo file the camera stand-in hands back next. */
fun supplyPhoto(name: String): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(name.toByteArray()) }
    PictureSelector.supplyNext(listOf(LocalMedia().apply { path = file.path; mimeType = 1 }))
    return file
}

/** Picks item [position] of the list dialog shown last. */
fun pickInDialog(position: Int) {
    val dialog = ShadowDialog.getLatestDialog()
    val list: ListView = (dialog as? android.support.v7.app.AlertDialog)?.listView ?: (dialog as android.app.AlertDialog).listView
    list.performItemClick(list.adapter.getView(position, null, list), position, 0)
}

fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

fun titles(list: RecyclerView) = rowsOf(list).map { text(it, R.id.tvCaseTitle) }
