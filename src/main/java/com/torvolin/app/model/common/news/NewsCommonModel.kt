/*
 * Holds one news item as nullable fields and flattens it into an Android Parcel and back, so it
 * can pass between components. writeToParcel and Creator.createFromParcel form a pair that must
 * handle the same fifteen fields in the same order. Strings go through writeString and readString,
 * which carry null themselves.
 */
package com.torvolin.app.model.common.news

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.app.model.common.BaseCommonModel

data class NewsCommonModel(
    var id: Int? = null,
    var cover: String? = null,
    var title: String? = null,
    var categoryName: String? = null,
    var status: Int? = null,
    var createdAt: String? = null,

    var slug: String? = null,
    var altImage: String? = null,
    var info: String? = null,
    var categoryId: Int? = null,
    var statusDesc: String? = null,
    var date: String? = null,
    var dateConverted: String? = null,
    var desc: String? = null,
    var totalLike: Int? = null,

): BaseCommonModel(), Parcelable {

    /**
     * This order must match the constructor argument order in createFromParcel. A field added in
     * one place but not at the same position in the other shifts every later read. For example, id
     * = 5 writes 1 then 5, while a null id writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cover)
        parcel.writeString(title)
        parcel.writeString(categoryName)
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createdAt)
        parcel.writeString(slug)
        parcel.writeString(altImage)
        parcel.writeString(info)
        if (categoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryId!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(statusDesc)
        parcel.writeString(date)
        parcel.writeString(dateConverted)
        parcel.writeString(desc)
        if (totalLike != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalLike!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NewsCommonModel> {
        // Nullable ints are preceded by a presence flag (1 = value follows, 0 = null)
        override fun createFromParcel(parcel: Parcel): NewsCommonModel {
            // Arguments are positional, so each read fills the parameter at that position. A flag
            // of 0 yields null without consuming a second int.
            return NewsCommonModel(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        /**
         * Gives the framework a null-filled array of the requested size to fill.
         */
        override fun newArray(size: Int): Array<NewsCommonModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsCommonModel> = Creator()
    }

}
