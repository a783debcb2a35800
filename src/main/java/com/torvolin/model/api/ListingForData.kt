/*
 * Parcelable recycler item that pairs an id with a listingFor label and exposes id through
 * identifier. writeToParcel writes id and then the label, and the parcel constructor reads them
 * back in that same order.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ListingForData() : Parcelable, BaseRecyclerViewModel {
    var id: Int? = null
    var listingFor: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue restores the boxed value that writeValue tagged, so a null id survives the
        // round trip. The safe cast yields null if the value is not an Int.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        listingFor = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<ListingForData> {
        override fun createFromParcel(parcel: Parcel): ListingForData {
            return ListingForData(parcel)
        }

        override fun newArray(size: Int): Array<ListingForData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(listingFor)
    }

    override fun describeContents(): Int {
        return 0
    }

    override val identifier: Int? get() {
        return id
    }

}
