/*
 * Carries an agent's ids, name, division and cover as nullable strings, and implements Parcelable
 * so a Contact can be written to and rebuilt from a Parcel.
 */
package agent.metaproperty.com.model.chatModel

import android.os.Parcel
import android.os.Parcelable

class Contact() : Parcelable {
    var agentId: String? = null
    var agentIdEncrypt: String? = null
    var agentName: String? = null
    var division: String? = null
    var cover: String? = null

    /**
     * Reads the fields in the same order that writeToParcel writes them. Reordering either side
     * would shift every value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        agentId = parcel.readString()
        agentIdEncrypt = parcel.readString()
        agentName = parcel.readString()
        division = parcel.readString()
        cover = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentId)
        parcel.writeString(agentIdEncrypt)
        parcel.writeString(agentName)
        parcel.writeString(division)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, the field Android looks up to rebuild Contact objects from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Contact> {
        override fun createFromParcel(parcel: Parcel): Contact {
            return Contact(parcel)
        }

        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }

}
