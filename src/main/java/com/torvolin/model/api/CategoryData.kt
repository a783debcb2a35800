/*
 * Holds a category record as a Parcelable recycler-view model. writeToParcel and the Parcel
 * constructor share one field order, and identifier gives id to the recycler-view base type.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class CategoryData() : Parcelable, BaseRecyclerViewModel {
    var id: Int? = null
    var category: String? = null
    var type: String? = null
    var status: Int? = null
    var category_desc: String? = null
    var product_name: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        category = parcel.readString()
        type = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        category_desc = parcel.readString()
        product_name = parcel.readString()
    }

    /**
     * Builds an instance whose only set field is id, taken from typeHolder. Every other field
     * stays null, and identifier returns that value.
     */
    constructor(typeHolder: Int) : this() {
        id = typeHolder
    }

    /**
     * The field order here must match the Parcel constructor exactly. id and status go through
     * writeValue so that null is kept, and a CategoryData(5) round trip keeps id = 5 with all
     * other fields null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(category)
        parcel.writeString(type)
        parcel.writeValue(status)
        parcel.writeString(category_desc)
        parcel.writeString(product_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryData> {
        override fun createFromParcel(parcel: Parcel): CategoryData {
            return CategoryData(parcel)
        }

        override fun newArray(size: Int): Array<CategoryData?> {
            return arrayOfNulls(size)
        }
    }

    override val identifier: Int?
        get() = id
}
