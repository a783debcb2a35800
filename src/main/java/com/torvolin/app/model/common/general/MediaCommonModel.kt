/*
 * A media list item that can travel through a Parcel and be converted to the API MediaData type.
 * Writing and reading must keep the same field order: id, media, mediaCover, scale, isCover.
 */
package com.torvolin.app.model.common.general

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.model.api.MediaData

data class MediaCommonModel(
    val id: Int,
    val media: String,
    val mediaCover: String,
    val scale: String,
    val isCover: Boolean
) : BaseCommonModel(), Parcelable {

    /**
     * Only id, media and scale are copied, so mediaCover and isCover are dropped.
     */
    fun mapToMediaData(): MediaData {
        return MediaData().apply {
            media_id = this@MediaCommonModel.id
            media = this@MediaCommonModel.media
            scale = this@MediaCommonModel.scale
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(media)
        parcel.writeString(mediaCover)
        parcel.writeString(scale)
        // isCover is written as 1 or 0, and reading treats any nonzero Int as true.
        parcel.writeInt(if (isCover) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaCommonModel> {
        override fun createFromParcel(parcel: Parcel): MediaCommonModel {
            // Each !! throws if a string read back is null.
            return MediaCommonModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MediaCommonModel?> {
            return arrayOfNulls(size)
        }
    }
}
