/*
 * Holds one project tower with its name, unit count, price range and nested lists of media, site
 * plans and units, and can be sent between Android components through a Parcel. Scalar fields come
 * first, then the three lists, each written as a typed list and rebuilt through its element type's
 * CREATOR in the same order. The list identifier is id.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ProjectTowerData() : Parcelable, BaseRecyclerViewModel {

    // Start Model Unit
    override val identifier: Int?
        get() = id

    var id: Int? = null
    var project_id: Int? = null
    var name: String? = null
    var total_unit: String? = null
    var price_range: String? = null
    /**
     * A null list and an empty list stay distinct across a Parcel, because writeTypedList marks
     * null separately from zero items.
     */
    var media: List<MediaData>? = null
    var siteplan: List<MediaData>? = null
    var unit: List<ProjectUnitData>? = null
    // End Model

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        project_id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        total_unit = parcel.readString()
        price_range = parcel.readString()
        // Uses the MediaData companion as the creator, and gets back null when the list was
        // written as null.
        media = parcel.createTypedArrayList(MediaData)
        siteplan = parcel.createTypedArrayList(MediaData)
        // The ProjectUnitData companion acts as the creator, so unit must stay third among the
        // lists on both sides.
        unit = parcel.createTypedArrayList(ProjectUnitData)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(project_id)
        parcel.writeString(name)
        parcel.writeString(total_unit)
        parcel.writeString(price_range)
        // Each list is written with its length and then each element's own writeToParcel, in the
        // order the constructor reads them back.
        parcel.writeTypedList(media)
        parcel.writeTypedList(siteplan)
        parcel.writeTypedList(unit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProjectTowerData> {
        override fun createFromParcel(parcel: Parcel): ProjectTowerData {
            return ProjectTowerData(parcel)
        }

        override fun newArray(size: Int): Array<ProjectTowerData?> {
            return arrayOfNulls(size)
        }
    }
}
