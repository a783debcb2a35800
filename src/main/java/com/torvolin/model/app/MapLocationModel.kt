/*
 * Holds an address, split into its parts plus the full text and nullable coordinates, and makes it
 * Parcelable so it can pass between Android components. writeToParcel and the parcel constructor
 * must handle the same ten values in the same order, or every later field reads the wrong data.
 */
package com.torvolin.model.app

import android.os.Parcel
import android.os.Parcelable

class MapLocationModel() : Parcelable {
    var street           : String? = null
        set(value) { field = value }

    var district         : String? = null
        set(value) { field = value }

    var area             : String? = null
        set(value) { field = value }

    var zip              : String? = null
        set(value) { field = value }

    var country          : String? = null
        set(value) { field = value }

    var kelurahan        : String? = null
        set(value) { field = value }

    var state            : String? = null
        set(value) { field = value }

    var fullAddress      : String? = null
        set(value) { field = value }

    /**
     * Nullable, so a missing coordinate can be told apart from 0.0.
     */
    var lat              : Float? = null
        set(value) { field = value }

    var lng              : Float? = null
        set(value) { field = value }

    constructor(parcel: Parcel) : this() {
        street = parcel.readString()
        district = parcel.readString()
        area = parcel.readString()
        zip = parcel.readString()
        country = parcel.readString()
        kelurahan = parcel.readString()
        state = parcel.readString()
        fullAddress = parcel.readString()
        // readValue pairs with writeValue, which writes a type tag before the value, so a null lat
        // survives the round trip. The as? cast turns anything that is not a Float into null.
        lat = parcel.readValue(Float::class.java.classLoader) as? Float
        lng = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(street)
        parcel.writeString(district)
        parcel.writeString(area)
        parcel.writeString(zip)
        parcel.writeString(country)
        parcel.writeString(kelurahan)
        parcel.writeString(state)
        parcel.writeString(fullAddress)
        parcel.writeValue(lat)
        parcel.writeValue(lng)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapLocationModel> {
        override fun createFromParcel(parcel: Parcel): MapLocationModel {
            return MapLocationModel(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable framework
         * expects.
         */
        override fun newArray(size: Int): Array<MapLocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
