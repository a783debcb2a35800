/*
 * Holds one room record with 28 nullable fields and makes it Parcelable. The parcel constructor
 * and writeToParcel walk the fields in the same order, and CREATOR calls that constructor to
 * rebuild an instance. The identifier property passes room_id to BaseRecyclerViewModel.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

/**
 * The no-argument primary constructor leaves every field null, and the Parcel constructor calls it
 * before filling the fields in.
 */
class UnitRoomData() : Parcelable, BaseRecyclerViewModel {
    var room_id : Int? = null
    var floor: String? = null
    var room: String? = null
    var price: Long? = null
    var pricetype: String? = null
    var electricity: String? = null
    var unit_id: Int? = null
    var status: Int? = null
    var extraroom: String? = null
    var carport : String? = null
    var garage : String? = null
    var face : String? = null
    var roomcondition: String? = null
    var tenure: String? = null
    var agent: String? = null
    var bedroom: String? = null
    var bathroom: String? = null
    var totalfloor: String? = null
    var floorsize_x: String? = null
    var floorsize_y: String? = null
    var buildwidth: String? = null
    var landsize_x: String? = null
    var landsize_y: String? = null
    var landwidth: String? = null
    var gross_width: String? = null
    var street_id: Int? = null
    var project_id: Int? = null
    var status_desc : String? = null

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. A parcel stores no
     * field names, so a moved, added or dropped line on only one side shifts every later value
     * into the wrong field. Numbers come back through readValue, which returns a written null as
     * null, and as? turns a value that is not an Int or Long into null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        room_id = parcel.readValue(Int::class.java.classLoader) as? Int
        floor = parcel.readString()
        room = parcel.readString()
        price = parcel.readValue(Long::class.java.classLoader) as? Long
        pricetype = parcel.readString()
        electricity = parcel.readString()
        unit_id = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        extraroom = parcel.readString()
        carport = parcel.readString()
        garage = parcel.readString()
        face = parcel.readString()
        roomcondition = parcel.readString()
        tenure = parcel.readString()
        agent = parcel.readString()
        bedroom = parcel.readString()
        bathroom = parcel.readString()
        totalfloor = parcel.readString()
        floorsize_x = parcel.readString()
        floorsize_y = parcel.readString()
        buildwidth = parcel.readString()
        landsize_x = parcel.readString()
        landsize_y = parcel.readString()
        landwidth = parcel.readString()
        gross_width = parcel.readString()
        street_id = parcel.readValue(Int::class.java.classLoader) as? Int
        project_id = parcel.readValue(Int::class.java.classLoader) as? Int
        status_desc = parcel.readString()
    }

    /**
     * writeValue stores a type tag before each number, so room_id = 5 is written as an int tag
     * plus 5, and a null room_id is written as a null tag. writeString accepts null strings. The
     * flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(room_id)
        parcel.writeString(floor)
        parcel.writeString(room)
        parcel.writeValue(price)
        parcel.writeString(pricetype)
        parcel.writeString(electricity)
        parcel.writeValue(unit_id)
        parcel.writeValue(status)
        parcel.writeString(extraroom)
        parcel.writeString(carport)
        parcel.writeString(garage)
        parcel.writeString(face)
        parcel.writeString(roomcondition)
        parcel.writeString(tenure)
        parcel.writeString(agent)
        parcel.writeString(bedroom)
        parcel.writeString(bathroom)
        parcel.writeString(totalfloor)
        parcel.writeString(floorsize_x)
        parcel.writeString(floorsize_y)
        parcel.writeString(buildwidth)
        parcel.writeString(landsize_x)
        parcel.writeString(landsize_y)
        parcel.writeString(landwidth)
        parcel.writeString(gross_width)
        parcel.writeValue(street_id)
        parcel.writeValue(project_id)
        parcel.writeString(status_desc)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<UnitRoomData> {
        override fun createFromParcel(parcel: Parcel): UnitRoomData {
            return UnitRoomData(parcel)
        }

        /**
         * Returns a null-filled array of the given size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<UnitRoomData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A record whose room_id is null has a null identifier.
     */
    override val identifier: Int? get() {
        return room_id
    }
}
