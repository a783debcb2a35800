/*
 * Parcelable recycler item holding an id, a listing_id and six Int counters. writeToParcel writes
 * the eight values in a fixed order, and the parcel constructor reads them back in that same
 * order. identifier exposes id to the recycler view base model.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ListingViewersData() : Parcelable, BaseRecyclerViewModel {
    var id: Int? = null
    var listing_id: Int? = null
    var facebook: Int? = null
    var whatsapp: Int? = null
    var copy_link: Int? = null
    var view: Int? = null
    var listing: Int? = null
    var project: Int? = null

    /**
     * The reads must follow the exact order of writeToParcel. Adding or moving a field on only one
     * side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        listing_id = parcel.readValue(Int::class.java.classLoader) as? Int
        facebook = parcel.readValue(Int::class.java.classLoader) as? Int
        whatsapp = parcel.readValue(Int::class.java.classLoader) as? Int
        copy_link = parcel.readValue(Int::class.java.classLoader) as? Int
        view = parcel.readValue(Int::class.java.classLoader) as? Int
        listing = parcel.readValue(Int::class.java.classLoader) as? Int
        project = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * writeValue tags each entry with its type, so null counters are written and come back as
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(listing_id)
        parcel.writeValue(facebook)
        parcel.writeValue(whatsapp)
        parcel.writeValue(copy_link)
        parcel.writeValue(view)
        parcel.writeValue(listing)
        parcel.writeValue(project)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListingViewersData> {
        override fun createFromParcel(parcel: Parcel): ListingViewersData {
            return ListingViewersData(parcel)
        }

        override fun newArray(size: Int): Array<ListingViewersData?> {
            return arrayOfNulls(size)
        }
    }

    override val identifier: Int? get() {
        return id
    }

}
