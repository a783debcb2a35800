/*
 * Defines the contract between the image-picking screen and its presenter. The presenter loads a
 * folder's images or videos and owns the selected list. The view shows the results, toggles rows
 * and enforces the upload limit.
 */
package com.torvolin.app.pickImage

import com.torvolin.model.app.MediaImageModel

class PickImageInterface {
    interface View {
        fun onListImageReady(listImage: ArrayList<MediaImageModel>)
        fun setImageSelected(position: Int, image: MediaImageModel, isSelected: Boolean)
        fun getSelectedImage(): ArrayList<MediaImageModel>
        fun isLimitFull(): Boolean
        fun showLimitUploadNotification()
    }

    interface Presenter {
        /**
         * The path may be null because the fragment passes its argument on unchanged.
         */
        fun getImageOnFolder(pathFolder: String?)
        fun getVideosOnFolder( pathFolder: String?)
        fun saveSelectedImage(image: MediaImageModel)
        fun getSelectedImage(): ArrayList<MediaImageModel>
        fun removeSelectedImage(image: MediaImageModel)
        fun removeAllSelectedImage()
        fun setSelectedMedia(selectedMedia: ArrayList<MediaImageModel>)
    }
}
