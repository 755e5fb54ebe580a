/*
 * Adapts GroupUserObj groups to an expandable list. The library base class flattens groups and
 * their children into rows, asking for a header holder for each group and a user holder for each
 * child.
 */
package com.evrilin.smartcityadmin.ui.home.contact

import android.view.LayoutInflater
import android.view.ViewGroup

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.GroupUserObj
import com.evrilin.smartcityadmin.biz.pojo.model.user.User
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class ContactsGenreAdapter(groups: List<GroupUserObj>) : ExpandableRecyclerViewAdapter<ContactHeaderViewHolder, ContactUserViewHolder>(groups) {
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ContactHeaderViewHolder {
        return ContactHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contacts_header, parent, false))
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ContactUserViewHolder {
        return ContactUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contacts_user, parent, false))
    }

    override fun onBindChildViewHolder(viewHolder: ContactUserViewHolder, flatPosition: Int, expandableGroup: ExpandableGroup<*>, childIndex: Int) {
        // Children are cast to User, matching how ContactsActivity builds each GroupUserObj from a
        // list of users; an item of any other type would throw ClassCastException.
        viewHolder.bindData(expandableGroup.items[childIndex] as User)
    }

    override fun onBindGroupViewHolder(viewHolder: ContactHeaderViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        // Group rows show only the title, which is the organisation name or the fallback label.
        viewHolder.bindData(group.title)
    }

}
