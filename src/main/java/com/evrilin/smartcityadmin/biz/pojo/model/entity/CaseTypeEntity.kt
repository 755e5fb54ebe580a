/*
 * Defines a tree of dictionary entries, each with an id, a name and child entries, which can be
 * written to and rebuilt from an Android Parcel.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.entity

import android.os.Parcel
import android.os.Parcelable

data class CaseTypeEntity(
        var dict_id: String = "",
        var dict_name: String = "",

        var children: ArrayList<CaseTypeEntity> = arrayListOf()
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: id, name, then children; a null string becomes
     * empty.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            ArrayList<CaseTypeEntity>().apply { source.readList(this, CaseTypeEntity::class.java.classLoader) }
    )

    override fun describeContents() = 0

    /**
     * writeList stores each child through its own writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(dict_id)
        writeString(dict_name)
        writeList(children)
    }

    companion object {
        /**
         * Android looks up CREATOR as a static field, which JvmField provides.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CaseTypeEntity> = object : Parcelable.Creator<CaseTypeEntity> {
            override fun createFromParcel(source: Parcel): CaseTypeEntity = CaseTypeEntity(source)
            override fun newArray(size: Int): Array<CaseTypeEntity?> = arrayOfNulls(size)
        }
    }
}
