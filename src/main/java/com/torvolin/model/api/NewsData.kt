/*
 * Holds one news entry (title, category, status, dates, text and like count) for list display, and
 * can be sent between Android components through a Parcel. The Parcel constructor reads fields in
 * the same order writeToParcel writes them, so any new field has to be added at the same position
 * in both places. The list identifier is the id field.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class NewsData() : BaseRecyclerViewModel, Parcelable {

    // Start Model Unit
    override val identifier: Int?
        get() = id

    /**
     * Returned as identifier, so a null id leaves the item without an identifier.
     */
    var id: Int? = null
    var cover: String? = null
    var title: String? = null
    var category_name: String? = null
    var status: Int? = null
    var created_at: String? = null
    var slug: String? = null
    var alt_image: String? = null
    var info: String? = null
    var category_id: Int? = null
    var status_desc: String? = null
    var date: String? = null
    var date_converted: String? = null
    var desc: String? = null
    var total_like: Int? = null
    // End Model

    constructor(parcel: Parcel) : this() {
        // Read order mirrors writeToParcel field for field, and nullable Ints come back through
        // readValue, so a written null stays null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        cover = parcel.readString()
        title = parcel.readString()
        category_name = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        created_at = parcel.readString()
        slug = parcel.readString()
        alt_image = parcel.readString()
        info = parcel.readString()
        category_id = parcel.readValue(Int::class.java.classLoader) as? Int
        status_desc = parcel.readString()
        date = parcel.readString()
        date_converted = parcel.readString()
        desc = parcel.readString()
        total_like = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Int fields go through writeValue, which tags the type and lets null round-trip, while
     * Strings use writeString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(cover)
        parcel.writeString(title)
        parcel.writeString(category_name)
        parcel.writeValue(status)
        parcel.writeString(created_at)
        parcel.writeString(slug)
        parcel.writeString(alt_image)
        parcel.writeString(info)
        parcel.writeValue(category_id)
        parcel.writeString(status_desc)
        parcel.writeString(date)
        parcel.writeString(date_converted)
        parcel.writeString(desc)
        parcel.writeValue(total_like)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it when it unparcels a NewsData or an array of them.
     */
    companion object CREATOR : Parcelable.Creator<NewsData> {
        override fun createFromParcel(parcel: Parcel): NewsData {
            return NewsData(parcel)
        }

        override fun newArray(size: Int): Array<NewsData?> {
            return arrayOfNulls(size)
        }
    }
}
