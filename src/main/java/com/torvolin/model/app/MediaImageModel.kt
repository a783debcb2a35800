/*
 * Tracks one media item as a Parcelable recycler item, with selected, canceled and cover flags and
 * an upload progress count.
 */
package com.torvolin.model.app

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MediaImageModel(
    var media: String
) : BaseRecyclerViewModel, Parcelable {
    override val identifier: Int? = 200

    var imageId: String? = null

    var isSelected = false
        set(value) { field = value }

    var isCanceled = false
        set(value) { field = value }

    var isCover = false
        set(value) { field = value }

    /**
     * A plain Int with no bounds check in this class; it travels through the parcel as written.
     */
    var uploadProgress = 0
        set(value) { field = value }

    /**
     * Fields are read in the same order writeToParcel writes them: media, imageId, three flag
     * bytes, then the progress. A null media string comes back as the text "null" through toString
     * instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString() ) {
        imageId = parcel.readString()
        isSelected = parcel.readByte() != 0.toByte()
        isCanceled = parcel.readByte() != 0.toByte()
        isCover = parcel.readByte() != 0.toByte()
        uploadProgress = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(media)
        parcel.writeString(imageId)
        // Each Boolean is written as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isCanceled) 1 else 0)
        parcel.writeByte(if (isCover) 1 else 0)
        parcel.writeInt(uploadProgress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaImageModel> {
        override fun createFromParcel(parcel: Parcel): MediaImageModel {
            return MediaImageModel(parcel)
        }

        override fun newArray(size: Int): Array<MediaImageModel?> {
            return arrayOfNulls(size)
        }
    }
}
