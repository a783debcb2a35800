/*
 * Scans a directory tree for PNG and JPEG images and records, for each folder holding one, the
 * folder path and the path of the first image found there. The scan runs in a coroutine on the IO
 * dispatcher and recurses depth-first through subdirectories. All results go into the shared
 * listMedia list, which is never cleared, so repeated scans only add folders not yet recorded.
 * sendResultBack hands the chosen images to the router, which returns them to the calling activity
 * and closes it.
 */
package com.torvolin.app.pickMedia

import android.app.Activity
import com.torvolin.model.app.MediaAndPathFolderModel
import com.torvolin.model.app.MediaImageModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickMediaPresenter(private val view: PickMediaInterface.View) :
    PickMediaInterface.Presenter {

    /**
     * The view must also be an Activity, or this cast throws ClassCastException when the presenter
     * is constructed.
     */
    private val router = PickMediaRouter(view as Activity)
    /**
     * Holds one entry per folder: the folder path and the first image path met in it.
     */
    private val listMedia: ArrayList<MediaAndPathFolderModel> = arrayListOf()
    override fun getFolderThatContainImages(dir: File) {
        // Each call starts a new scope on the IO dispatcher, so the blocking file walk runs off
        // the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            getFile(dir)
        }
    }
    override fun sendResultBack(data: ArrayList<MediaImageModel>) {
        router.sendResultBack(data)
    }
    private fun getFile(dir: File) {
        // listFiles returns null when dir is not a readable directory, so the null and empty
        // checks skip such entries.
        val listFile = dir.listFiles()
        if (listFile != null && listFile.isNotEmpty()) {
            listFile.forEach { it ->
                if (it.isDirectory) getFile(it) else {
                    // The suffix match is case-sensitive, so "photo.JPG" is not counted.
                    if (it.name.endsWith(".png") || it.name.endsWith(".jpg") || it.name.endsWith(".jpeg")) {
                        val path = it.path
                        // This cuts at the last slash, so "/sdcard/DCIM/a.jpg" gives
                        // "/sdcard/DCIM".
                        val pathFolder = path.substring(0, path.lastIndexOf('/'))
                        // This compares against the folder path stored in each entry, scanning the
                        // whole list for every image found.
                        if (!listMedia.map { media ->
                                return@map media.path
                            }.contains(pathFolder)
                        ) {
                            // Any dot in the folder path excludes it, for example
                            // "/sdcard/.thumbs" or "/sdcard/com.app/img".
                            if (!pathFolder.contains(".")) {
                                listMedia.add(MediaAndPathFolderModel(pathFolder, path))
                            }
                            // Moves on to the next entry once the folder is handled, so later
                            // siblings and subdirectories are still scanned.
                            return@forEach
                        }
                    }
                }
            }
        }
    }

    private fun getFileVideos(dir: File) {
        val file = dir.listFiles()!!
        if (file.size > 1)
            file.sortBy {
                it.endsWith(".mp4")
            }
        if (file.size > 1)
            file.sortByDescending {
                it.lastModified()
            }
        if (file.isNotEmpty()) {
            file.forEach { it ->
                if (it.isDirectory) getFileVideos(it) else {
                    if (it.name.endsWith(".mp4")) {
                        val path = it.path
                        val pathFolder = path.substring(0, path.lastIndexOf('/'))
                        if (!listMedia.map { media ->
                                return@map media.path
                            }.contains(pathFolder)
                        ) {
                            listMedia.add(MediaAndPathFolderModel(pathFolder, path))
                            // Moves on to the next entry, as in getFile.
                            return@forEach
                        }
                    }
                }
            }
        }
    }
}
