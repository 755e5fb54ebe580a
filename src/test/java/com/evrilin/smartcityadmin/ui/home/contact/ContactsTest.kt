/*
 * Drives the contacts screen for signed-in users: groups load as header rows, a tap on a header
 * adds that group's people below it, and a name search narrows the groups. The helpers read
 * headers and people off the laid-out rows, so the row counts the waits check are headers plus the
 * people shown.
 */
package com.evrilin.smartcityadmin.ui.home.contact

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.evrilin.smartcityadmin.AppTest
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.ui.home.openFromHome
import com.evrilin.smartcityadmin.ui.home.rowsOf
import com.evrilin.smartcityadmin.ui.home.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The tall screen lets every row be laid out, so childCount equals the number of rows in the list.
 */
@Config(qualifiers = "h1000dp")
class ContactsTest : AppTest() {

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * People rows have no tvContactHeader, so the nullable text read drops them and only group
     * names remain.
     */
    private fun Activity.headers() = rowsOf(list()).mapNotNull { it.text(R.id.tvContactHeader) }

    private fun Activity.people() = rowsOf(list()).filter { it.text(R.id.tvPhone) != null }.map { "${it.text(R.id.tvName)} ${it.text(R.id.tvPhone)}" }

    /**
     * Sets the text, then sends the search editor action; the test relies on that action to start
     * the search.
     */
    private fun Activity.search(name: String) {
        findViewById<EditText>(R.id.etSearch).setText(name)
        findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun leaderBrowsesEveryoneByOrganisation() {
        signIn("13800000002")
        val contacts = openFromHome(206).get()
        waitUntil("the groups") { contacts.list().childCount == 4 }
        assertEquals(listOf("东城一中队", "东城街道", "城市管理局", "东城二中队"), contacts.headers())
        contacts.list().getChildAt(1).performClick()
        // Six rows are the four headers plus the two people of 东城街道, whom the next lines first
        // check against the server's users with orgId 2.
        waitUntil("东城街道's people") { contacts.list().childCount == 6 }
        val street = server.list("users").filter { it["orgId"].asString == "2" }.map { "${it["userName"].asString} ${it["userId"].asString}" }
        assertEquals(listOf("王三 13800000003", "赵四 13800000004"), street)
        assertEquals(street, contacts.people())
    }

    @Test
    fun nameSearchNarrowsTheListAndAnEmptySearchShowsAll() {
        signIn("13800000001")
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        waitUntil("the groups") { contacts.list().childCount == 4 }
        contacts.search("三")
        waitUntil("the search") { contacts.list().childCount == 1 }
        assertEquals(listOf("东城街道"), contacts.headers())
        contacts.list().getChildAt(0).performClick()
        // Two rows: the single matching header and 王三 under it.
        waitUntil("the match") { contacts.list().childCount == 2 }
        assertEquals(listOf("王三 13800000003"), contacts.people())
        contacts.search("无此人")
        waitUntil("no match") { contacts.list().childCount == 0 }
        contacts.search("")
        // Counts headers rather than rows, so the wait holds whether or not a group still shows
        // its people after the empty search.
        waitUntil("everyone") { contacts.headers().size == 4 }
        assertEquals(listOf("东城一中队", "东城街道", "城市管理局", "东城二中队"), contacts.headers())
    }
}
