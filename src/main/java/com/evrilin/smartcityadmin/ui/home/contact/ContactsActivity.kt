/*
 * Shows contacts as expandable groups keyed by organisation name, with a keyword filter. On
 * creation it sets up the list and the search box, then requests all users once. A successful
 * reply is kept in listUsers and grouped for display. A search filters that kept list by user name
 * and regroups the result. Every display update goes through handleGroup, which refills the shared
 * dataList and either creates the adapter on first use or notifies it afterwards.
 */
package com.evrilin.smartcityadmin.ui.home.contact

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

import cn.mihope.timekit.activity.TfBaseActivity
import cn.mihope.timekit.support.SchedulersCompat
import cn.mihope.timekit.util.UiUtil

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.appApi
import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.user.GroupUserObj
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_contacts.*

import timber.log.Timber

class ContactsActivity : TfBaseActivity() {
    /**
     * Created on the first handleGroup call and reused after that.
     */
    private var contactsGenreAdapter: ContactsGenreAdapter? = null
    /**
     * Backing list handed to the adapter; it is refilled in place rather than replaced.
     */
    private val dataList = ArrayList<GroupUserObj>()
    /**
     * Full unfiltered reply from the server. Each search starts from it, so narrowing and then
     * widening a keyword still works.
     */
    private var listUsers : List<User> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contacts)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.divider_line)
                .size(1)
                .build())

        etSearch.setOnEditorActionListener { _, actionId, event ->
            when {
                // event is null for plain IME actions, hence the safe call; returning true
                // consumes the action.
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER -> {

                    UiUtil.hideSoftInput(activity)
                    val keyWord = etSearch.text.toString().trim()
                    searchByKeyWord(keyWord)

                    true
                }
                else -> false
            }

        }

        // Runs last, after the list and the search box are set up.
        reqData()
    }

    private fun searchByKeyWord(keyWord: String) {
        // Before any data arrives, or if the server sent none, a search does nothing.
        if (listUsers.isEmpty()) {
            return
        }
        val list = arrayListOf<User>()
        listUsers.forEach {
            // match the typed text literally
            val search = Regex.escape(keyWord).toRegex()
            // Matching is a case-sensitive substring match. An empty keyword escapes to a pattern
            // that matches every name, so searching with a cleared box restores the full list.
            if (search.containsMatchIn(it.userName)) {
                list.add(it)
            }
        }
        handleGroup(list)
    }

    private fun reqData() {
        val filters = HashMap<String, Any>()

        addSubscription(appApi.getBooks(RequestInfo(filters)).compose(SchedulersCompat.applyIoSchedulers<HttpMessage<List<User>>>())
                .subscribe({
                    // A failed reply shows the server message and leaves listUsers and the list as
                    // they were.
                    if (it.success()) {
                        listUsers = it.content
                        handleGroup(listUsers)
                    } else {
                        showToast(it.message)
                    }
                }, {
                    Timber.d(it)
                }))
    }

    private fun handleGroup(list: List<User>) {
        if (list.isNotEmpty()) {
            // groupBy keeps groups in order of first appearance, and users with no org or no
            // org_name share one fallback group. Example: users A(X), B(none), C(X) give X:[A,C]
            // followed by fallback:[B].
            val groups = list.groupBy { it.org?.org_name ?: "未知分组" }
            val groupAssets = ArrayList<GroupUserObj>(groups.size)
            for (key in groups.keys) {
                val groupUser = GroupUserObj(key, groups.getValue(key))
                groupAssets.add(groupUser)
            }
            val data = groupAssets.toList()

            dataList.clear()
            dataList.addAll(data)
        } else {
            // No match shows an empty list.
            dataList.clear()
        }

        // The adapter is built once around dataList. Later calls have already refilled that same
        // list, so they only notify the change, and an empty result still clears the view.
        if (contactsGenreAdapter == null) {
            contactsGenreAdapter = ContactsGenreAdapter(dataList)
            recyclerView.adapter = contactsGenreAdapter
        } else {
            contactsGenreAdapter!!.notifyDataSetChanged()
        }
    }
}
