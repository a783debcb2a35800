/*
 * Queries device images on an IO coroutine and reports one entry per containing folder to the view
 * on the main thread. Rows come newest first, so each folder is paired with its newest image.
 * listMedia persists across calls, so repeated loads add only new folders.
 */
package com.torvolin.app.pickFolder

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.torvolin.model.app.MediaAndPathFolderModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickFolderPresenter(
    private val view: PickFolderInterface.View,
    private val context: Context
) : PickFolderInterface.Presenter {
    private val listMedia = arrayListOf<MediaAndPathFolderModel>()
    override fun getFolderThatContainImages(){
        CoroutineScope(Dispatchers.IO).launch {
            getFile()
            withContext(Dispatchers.Main) {
                view.onDataFolderReady(listMedia)
            }
        }
    }

    // Adds one entry per folder that holds images, using the newest image of each folder
    private fun getFile(){
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        val orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        val imageCursor: Cursor? =
            context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy)

        if (imageCursor != null && imageCursor.count > 0 && imageCursor.moveToFirst()) {
            val dataColumnIndex: Int = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)
            do {
                val imageDrive: String = imageCursor.getString(dataColumnIndex)
                val lastSlashIndex = imageDrive.lastIndexOf('/')
                // Example: "/sdcard/DCIM/Camera/a.jpg" gives the folder "/sdcard/DCIM/Camera".
                val pathFolder = imageDrive.substring(0, lastSlashIndex)
                // Each row rescans every stored path, and the list ends up ordered by each
                // folder's newest image.
                if (!listMedia.map { it.path }.contains(pathFolder)){
                    val data = MediaAndPathFolderModel(pathFolder,imageDrive)
                    listMedia.add(data)
                }
            } while (imageCursor.moveToNext())
        }
        // Runs whether or not any rows were read, which releases an empty cursor too.
        imageCursor?.close()
    }
}
