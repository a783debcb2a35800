/*
 * Loads media files from a folder for a picker and keeps track of the user's picks.
 * getImageOnFolder and getVideosOnFolder list the folder on the IO dispatcher and keep matching
 * files, newest first. They skip paths registered through setSelectedMedia, append the rest to
 * listImage and pass that list to the view on the main thread. setSelectedMedia must run before a
 * load to affect it. Picks live separately in listImageSelected.
 */
package com.torvolin.app.pickImage

import com.torvolin.model.app.MediaImageModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickImagePresenter(private val view: PickImageInterface.View) :
    PickImageInterface.Presenter {

    /**
     * Both loaders share this list and nothing here clears it, so each call adds to whatever
     * earlier calls left before it reaches the view.
     */
    private val listImage = ArrayList<MediaImageModel>()
    private val listSelected: ArrayList<MediaImageModel> by lazy { ArrayList() }
    private val listImageSelected = ArrayList<MediaImageModel>()

    override fun getImageOnFolder(pathFolder: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            // A null path throws here inside the coroutine, so the view gets no callback.
            val file = File(pathFolder!!)

            if (file.exists()) {
                val listFile = file.listFiles()
                if (listFile != null && listFile.isNotEmpty()) {
                    // Newest first: files modified at 200 and 100 come out in the order 200, 100.
                    listFile.sortByDescending { it.lastModified() }
                    for (f in listFile) {
                        if (f.path !in listSelected.map { it.media }) {
                            // The suffix match is case-sensitive, so "photo.JPG" is skipped.
                            if (f.name.endsWith(".png") || f.name.endsWith(".jpg") || f.name.endsWith(
                                    ".jpeg"
                                )
                            ) {
                                listImage.add(MediaImageModel(f.path))
                            }
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                view.onListImageReady(listImage)
            }
        }
    }

    override fun setSelectedMedia(selectedMedia: ArrayList<MediaImageModel>) {
        listSelected.addAll(selectedMedia)

    }

    override fun getVideosOnFolder(pathFolder: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val file = File(pathFolder!!)
            if (file.exists()) {
                val listFile = file.listFiles()
                if (listFile != null && listFile.isNotEmpty()) {
                    listFile.sortByDescending { it.lastModified() }
                    for (f in listFile) {
                        if (f.name.endsWith(".mp4")) {
                            if (f.path !in listSelected.map { it.media }) {
                                listImage.add(MediaImageModel(f.path))
                            }
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                view.onListImageReady(listImage)
            }
        }
    }

    override fun saveSelectedImage(image: MediaImageModel) {
        listImageSelected.add(image)
    }

    override fun removeSelectedImage(image: MediaImageModel) {
        listImageSelected.remove(image)
    }

    override fun removeAllSelectedImage() {
        listImageSelected.clear()
    }

    override fun getSelectedImage(): ArrayList<MediaImageModel> {
        // Returns the live list rather than a copy, so later save or remove calls show through to
        // the caller.
        return listImageSelected
    }
}
