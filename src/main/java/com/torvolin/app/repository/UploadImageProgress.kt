/*
 * Request body that streams a file as an image in 8 KB chunks and reports a whole-number
 * percentage before writing each chunk.
 */
package com.torvolin.app.repository

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import okio.BufferedSink

class UploadImageProgress(
    private val file: File,
    private val progress:BaseRepository.ProgressOutput
) : RequestBody() {

    override fun contentType(): MediaType = "image/*".toMediaType()

    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(8192)
        FileInputStream(file).use { inStream ->
            var read = inStream.read(buffer)
            var uploaded: Long = 0
            while (read != -1) {
                println("kite ${read}")
                // The percentage counts only bytes sent before this chunk, so a 16384-byte file
                // reports 0 and then 50. An empty file never enters the loop, so contentLength is
                // never zero here.
                val te = (uploaded.toFloat() / contentLength()) * 100
                progress.setUploadProgress(te.toInt())
                uploaded += read
                sink.write(buffer, 0, read) //writes to the server
                read = inStream.read(buffer)
            }
        }
    }
    override fun contentLength() = file.length()

}
