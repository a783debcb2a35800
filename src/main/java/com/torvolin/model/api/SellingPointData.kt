/*
 * Holds one project selling point, with a title, description and cover images, and uses id as its
 * recycler view identifier. It is written into an Android Parcel by writeToParcel and rebuilt
 * through the CREATOR companion. Both sides must keep the same field order.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class SellingPointData() : Parcelable, BaseRecyclerViewModel {
    override val identifier: Int?
        get() = id

    var id: Int? = null
    var project_id: Int? = null
    var description: String? = null
    var cover: String? = null
    var title: String? = null
    var cover_medium: String? = null

    /**
     * Reads the six fields in the same order that writeToParcel writes them; a mismatch shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        project_id = parcel.readValue(Int::class.java.classLoader) as? Int ?: null
        description = parcel.readString()
        cover = parcel.readString()
        title = parcel.readString()
        cover_medium = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The ids use writeValue, so a null id comes back as null rather than zero.
        parcel.writeValue(id)
        parcel.writeValue(project_id)
        parcel.writeString(description)
        parcel.writeString(cover)
        parcel.writeString(title)
        parcel.writeString(cover_medium)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SellingPointData> {
        override fun createFromParcel(parcel: Parcel): SellingPointData {
            return SellingPointData(parcel)
        }

        /**
         * The framework fills in this array, so it starts with every slot null.
         */
        override fun newArray(size: Int): Array<SellingPointData?> {
            return arrayOfNulls(size)
        }
    }


}
