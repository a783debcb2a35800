/*
 * Groups the media picker contracts: the View the activity implements, the Presenter it calls to
 * return chosen MediaImageModel items, and a Router sharing sendResultBack.
 */
package com.torvolin.app.pickMedia

import com.torvolin.model.app.MediaImageModel

import java.io.File

class PickMediaInterface {
    interface View {
        fun showPickImage(pathFolder: String)
        fun setTotalSelectedImage(totalSelectedImage: Int)
    }
    interface Presenter {
        fun getFolderThatContainImages(dir: File)
        fun sendResultBack(data: java.util.ArrayList<MediaImageModel>)
    }
    interface Router {
        fun sendResultBack(data: java.util.ArrayList<MediaImageModel>)
    }
}
