/*
 * Holds one property unit's details as nullable fields and exposes unit_id as the identifier used
 * by recycler view lists. A unit can be flattened into an Android Parcel with writeToParcel and
 * rebuilt through the CREATOR companion, which calls the Parcel constructor. A Parcel carries no
 * field names, so both sides depend on reading and writing the same fields in the same order.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class ProjectUnitData() : Parcelable, BaseRecyclerViewModel {
    /**
     * Returns unit_id directly, so a unit that has no id yet gives a null identifier.
     */
    override val identifier: Int?
        get() = unit_id

    var unit_id: Int? = null
    var unitname: String? = null
    var buildwidth: String? = null
    var bathroom: String? = null
    var totalfloor: String? = null
    var bedroom: String? = null
    var floorsize_x: String? = null
    var floorsize_y: String? = null
    var floor_plan: ArrayList<MediaData>? = null

    var special_facility: ArrayList<String>? = null

    var landsize_x: String? = null
    var landsize_y: String? = null
    var landwidth: String? = null
    var status: String? = null
    var project_id: Int? = null
    var gross_width: String? = null
    var tower_id: String? = null
    var price: Long? = null
    var price_format: String? = null
    var specification: String? = null
    var information: String? = null
    var scale: String? = null
    var total_unit: Int? = null
    var status_desc: String? = null
    var unit_room: List<UnitRoomData>? = null
    var media: List<MediaData>? = null

    /**
     * Reads values in exactly the sequence writeToParcel writes them; if one read is added,
     * dropped or moved on only one side, every later field gets its neighbour's value.
     */
    constructor(parcel: Parcel) : this() {
        // readValue reads back the type tag that writeValue stored, so a null Int comes back as
        // null; the as? cast gives null instead of throwing if the tag holds some other type.
        unit_id = parcel.readValue(Int::class.java.classLoader) as? Int
        unitname = parcel.readString()
        floorsize_x = parcel.readString()
        floorsize_y = parcel.readString()
        buildwidth = parcel.readString()
        landsize_x = parcel.readString()
        landsize_y = parcel.readString()
        landwidth = parcel.readString()
        bedroom = parcel.readString()
        bathroom = parcel.readString()
        totalfloor = parcel.readString()
        status = parcel.readString()
        project_id = parcel.readValue(Int::class.java.classLoader) as? Int
        gross_width = parcel.readString()
        tower_id = parcel.readString()
        // Price is stored as a Long through writeValue, so it must be cast back to Long here, not
        // Int.
        price = parcel.readValue(Long::class.java.classLoader) as? Long
        price_format = parcel.readString()
        specification = parcel.readString()
        information = parcel.readString()
        scale = parcel.readString()
        total_unit = parcel.readValue(Int::class.java.classLoader) as? Int
        status_desc = parcel.readString()
        // The UnitRoomData and MediaData companions act as the Parcelable creators; if
        // writeTypedList was given a null list, createTypedArrayList returns null.
        unit_room = parcel.createTypedArrayList(UnitRoomData)
        media = parcel.createTypedArrayList(MediaData)

    }

    /**
     * Nullable numbers go through writeValue so that null stays distinct from zero, and
     * writeString accepts null strings directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(unit_id)
        parcel.writeString(unitname)
        parcel.writeString(floorsize_x)
        parcel.writeString(floorsize_y)
        parcel.writeString(buildwidth)
        parcel.writeString(landsize_x)
        parcel.writeString(landsize_y)
        parcel.writeString(landwidth)
        parcel.writeString(bedroom)
        parcel.writeString(bathroom)
        parcel.writeString(totalfloor)
        parcel.writeString(status)
        parcel.writeValue(project_id)
        parcel.writeString(gross_width)
        parcel.writeString(tower_id)
        parcel.writeValue(price)
        parcel.writeString(price_format)
        parcel.writeString(specification)
        parcel.writeString(information)
        parcel.writeString(scale)
        parcel.writeValue(total_unit)
        parcel.writeString(status_desc)
        // The typed lists are written last, so the constructor reads them back after all the
        // scalar fields; element order is kept.
        parcel.writeTypedList(unit_room)
        parcel.writeTypedList(media)

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which is why the companion
     * object has that name.
     */
    companion object CREATOR : Parcelable.Creator<ProjectUnitData> {
        override fun createFromParcel(parcel: Parcel): ProjectUnitData {
            return ProjectUnitData(parcel)
        }

        override fun newArray(size: Int): Array<ProjectUnitData?> {
            // The framework fills in this array itself, so every slot starts as null.
            return arrayOfNulls(size)
        }
    }


}
