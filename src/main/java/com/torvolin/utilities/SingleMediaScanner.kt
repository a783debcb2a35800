package com.torvolin.utilities

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Asks the media scanner to index one saved file, so it shows up in the gallery.
 */
class SingleMediaScanner(file: File, context: Context) {

    init {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
