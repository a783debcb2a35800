/*
 * Pairs a folder path with an image string as a Parcelable recycler item.
 */
package com.torvolin.model.app

import android.os.Parcel
import android.os.Parcelable
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

class MediaAndPathFolderModel(
    var path: String,
    var image: String
) : BaseRecyclerViewModel, Parcelable {
    override val identifier: Int? = 200

    /**
     * Reads path and then image, the order writeToParcel writes them. The !! throws if either
     * value comes back null, which the non-null constructor types prevent when this class wrote
     * the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaAndPathFolderModel> {
        override fun createFromParcel(parcel: Parcel): MediaAndPathFolderModel {
            return MediaAndPathFolderModel(parcel)
        }

        override fun newArray(size: Int): Array<MediaAndPathFolderModel?> {
            return arrayOfNulls(size)
        }
    }
}
