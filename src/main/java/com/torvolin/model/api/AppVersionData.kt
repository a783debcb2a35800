/*
 * Carries app version fields as a Parcelable. Its six fields are written and read in one fixed
 * order, so the Parcel constructor recovers each value by position.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

class AppVersionData() : Parcelable {
    var version: Int? = null
    var version_name: String? = null
    var description: String? = null
    var date: String? = null
    var device: String? = null
    var force: String? = null

    /**
     * version uses readValue with an as? cast, so a null written by writeValue comes back as null.
     * The string fields may also be null.
     */
    constructor(parcel: Parcel) : this() {
        version = parcel.readValue(Int::class.java.classLoader) as? Int
        version_name = parcel.readString()
        description = parcel.readString()
        date = parcel.readString()
        device = parcel.readString()
        force = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(version)
        parcel.writeString(version_name)
        parcel.writeString(description)
        parcel.writeString(date)
        parcel.writeString(device)
        parcel.writeString(force)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sends each incoming parcel to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AppVersionData> {
        override fun createFromParcel(parcel: Parcel): AppVersionData {
            return AppVersionData(parcel)
        }

        override fun newArray(size: Int): Array<AppVersionData?> {
            return arrayOfNulls(size)
        }
    }
}
