/*
 * Holds one notification record with its texts, link, scheduling and delivery fields, target ids
 * and read state, and can be sent between Android components through a Parcel. The Parcel
 * constructor and writeToParcel walk the same list of fields in the same order. That order is the
 * whole wire format, so both sides must change together. The list identifier comes from id.
 */
package com.torvolin.model.api

import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class NotificationData() : BaseRecyclerViewModel, Parcelable {

    // Start Model Unit
    override val identifier: Int?
        get() = id

    /**
     * Used as identifier, so it should be unique within a list.
     */
    var id: Int? = null
    var title: String? = null
    var content: String? = null
    var image: String? = null
    var division_id: Int? = null
    var date: String? = null
    var to: Int? = null
    var recieve: String? = null
    var type: String? = null
    var end_date: String? = null
    var term: String? = null
    var link: String? = null
    var delivery: String? = null
    var use_name: String? = null
    var event_id: Int? = null
    var obj_id: Int? = null
    var group_id: Int? = null
    var created_at: String? = null
    var updated_at: String? = null
    var scheduler: String? = null
    var is_send: Int? = null
    var button_value: String? = null
    /**
     * The only Long field, and its read and write must both keep the Long type.
     */
    var log_id: Long? = null
    var read: Int? = null
    var branch_id: Int? = null
    var ext: String? = null
    // End Model

    constructor(parcel: Parcel) : this() {
        // Reads back in writeToParcel order. A read that is swapped or missing shifts every later
        // field, and as? then quietly gives null for any Int slot that lands on a String.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        content = parcel.readString()
        image = parcel.readString()
        division_id = parcel.readValue(Int::class.java.classLoader) as? Int
        date = parcel.readString()
        to = parcel.readValue(Int::class.java.classLoader) as? Int
        recieve = parcel.readString()
        type = parcel.readString()
        end_date = parcel.readString()
        term = parcel.readString()
        link = parcel.readString()
        delivery = parcel.readString()
        use_name = parcel.readString()
        event_id = parcel.readValue(Int::class.java.classLoader) as? Int
        obj_id = parcel.readValue(Int::class.java.classLoader) as? Int
        group_id = parcel.readValue(Int::class.java.classLoader) as? Int
        created_at = parcel.readString()
        updated_at = parcel.readString()
        scheduler = parcel.readString()
        is_send = parcel.readValue(Int::class.java.classLoader) as? Int
        button_value = parcel.readString()
        // Reads with as? Long, which matches the Long tag that writeValue stores for log_id. A
        // mismatched type here would come back as null.
        log_id = parcel.readValue(Long::class.java.classLoader) as? Long
        read = parcel.readValue(Int::class.java.classLoader) as? Int
        branch_id = parcel.readValue(Int::class.java.classLoader) as? Int
        ext = parcel.readString()
    }

    /**
     * Each nullable number uses writeValue so its null state is kept, and ext is written last to
     * match the final read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(image)
        parcel.writeValue(division_id)
        parcel.writeString(date)
        parcel.writeValue(to)
        parcel.writeString(recieve)
        parcel.writeString(type)
        parcel.writeString(end_date)
        parcel.writeString(term)
        parcel.writeString(link)
        parcel.writeString(delivery)
        parcel.writeString(use_name)
        parcel.writeValue(event_id)
        parcel.writeValue(obj_id)
        parcel.writeValue(group_id)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeString(scheduler)
        parcel.writeValue(is_send)
        parcel.writeString(button_value)
        parcel.writeValue(log_id)
        parcel.writeValue(read)
        parcel.writeValue(branch_id)
        parcel.writeString(ext)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable lookup depends on this object keeping the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
