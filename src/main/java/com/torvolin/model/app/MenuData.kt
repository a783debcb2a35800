/*
 * Menu entry model that serves as a recycler view item identified by menuId and can be passed
 * between Android components as a Parcelable; only menuId and menuName cross the parcel, so a
 * rebuilt copy has menuBackground null.
 */
package com.torvolin.model.app

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MenuData() : Parcelable, BaseRecyclerViewModel {

    var menuId: Int? = null
    var menuName: String? = null

    var menuBackground: Drawable? = null

    /**
     * Reads the fields in the same order writeToParcel writes them; readValue lets a null menuId
     * come back as null.
     */
    constructor(parcel: Parcel) : this() {
        menuId = parcel.readValue(Int::class.java.classLoader) as? Int
        menuName = parcel.readString()
    }

    override val identifier: Int? get() {
        return menuId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(menuId)
        parcel.writeString(menuName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuData> {
        override fun createFromParcel(parcel: Parcel): MenuData {
            return MenuData(parcel)
        }

        override fun newArray(size: Int): Array<MenuData?> {
            return arrayOfNulls(size)
        }
    }

}
