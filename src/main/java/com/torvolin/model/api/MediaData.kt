/*
 * Holds one media item's ids, image and video paths and display flags, and lets Android copy it
 * between components through a Parcel. The Parcel constructor and writeToParcel must handle the
 * fields in the same order, because a Parcel is a flat stream with no field names. The list
 * identifier prefers imageid over media_id. The selected flag travels in the Parcel, but the
 * loaded drawable does not.
 */
package com.torvolin.model.api

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MediaData : Parcelable, BaseRecyclerViewModel {

    // Start Model Unit
    var imageid: Int? = null
    var media_id: Int? = null

    /**
     * Falls back to media_id only when imageid is null: imageid null and media_id 7 gives 7, and
     * both null gives null.
     */
    override val identifier: Int?
        get() = imageid ?: media_id

    var listing_id: Int? = null
    var project_id: Int? = null
    var object_id: Int? = null
    var image: String? = null
    var media: String? = null
    var scale: String? = null
    var cover: Int? = null
    var image_path: String? = null
    var banner: String? = null
    var back_banner: String? = null
    var thumb: String? = null
    var video_path: String? = null
    var video: String? = null
    var large: String? = null
    var avatar: String? = null
    var category: String? = null
    // End Model

    // Start Logic Unit

    // Parcelled as a byte: != 0 -> true, == 0 -> false
    var selected: Boolean = false

    // Not written to the parcel
    var drawable: Drawable? = null

    // End Logic

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them, so inserting or moving a field
     * on one side only shifts every later value into the wrong field. readValue keeps a written
     * null as null, and as? Int also turns a value of any other type into null rather than
     * throwing. drawable stays null on the copy.
     */
    constructor(parcel: Parcel) : this() {
        imageid = parcel.readValue(Int::class.java.classLoader) as? Int
        media_id = parcel.readValue(Int::class.java.classLoader) as? Int
        listing_id = parcel.readValue(Int::class.java.classLoader) as? Int
        project_id = parcel.readValue(Int::class.java.classLoader) as? Int
        object_id = parcel.readValue(Int::class.java.classLoader) as? Int
        image = parcel.readString()
        media = parcel.readString()
        scale = parcel.readString()
        cover = parcel.readValue(Int::class.java.classLoader) as? Int
        image_path = parcel.readString()
        banner = parcel.readString()
        back_banner = parcel.readString()
        thumb = parcel.readString()
        video_path = parcel.readString()
        video = parcel.readString()
        large = parcel.readString()
        avatar = parcel.readString()
        category = parcel.readString()
        selected = parcel.readByte() != 0.toByte()
    }

    /**
     * writeValue stores a type tag with each nullable Int so that null comes back as null, and
     * writeString accepts null strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(imageid)
        parcel.writeValue(media_id)
        parcel.writeValue(listing_id)
        parcel.writeValue(project_id)
        parcel.writeValue(object_id)
        parcel.writeString(image)
        parcel.writeString(media)
        parcel.writeString(scale)
        parcel.writeValue(cover)
        parcel.writeString(image_path)
        parcel.writeString(banner)
        parcel.writeString(back_banner)
        parcel.writeString(thumb)
        parcel.writeString(video_path)
        parcel.writeString(video)
        parcel.writeString(large)
        parcel.writeString(avatar)
        parcel.writeString(category)
        // Written last so it lines up with the final readByte in the Parcel constructor.
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild instances, and ProjectTowerData
     * passes it to createTypedArrayList for its media lists.
     */
    companion object CREATOR : Parcelable.Creator<MediaData> {
        override fun createFromParcel(parcel: Parcel): MediaData {
            return MediaData(parcel)
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<MediaData?> {
            return arrayOfNulls(size)
        }
    }
}
