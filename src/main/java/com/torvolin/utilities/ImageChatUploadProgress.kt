/*
 * Upload body for a chat image that streams the file in 8192-byte chunks and sends a local "chat"
 * broadcast carrying the chat id and a percentage. setFileUpload must be called before the body is
 * sent, because contentLength and writeTo read the lateinit file.
 */
package com.torvolin.utilities

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import okio.BufferedSink

class ImageChatUploadProgress(
    private val chatIdRealm: Int,
    private val context: Context
) : RequestBody() {

    private lateinit var mFile: File

    fun setFileUpload(file: File) {
        mFile = file
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    override fun contentType(): MediaType? {
        return "image/*".toMediaType()
    }

    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(8192)
        var uploaded: Long = 0
        val `in` = FileInputStream(mFile)

        `in`.use {
            var read = it.read(buffer)
            while (read != -1) {
                // Progress is computed before the chunk is added, so it reports bytes already
                // written. For example, a 20000-byte file broadcasts 0, 40 and 81. An empty file
                // reads -1 at once, so nothing is broadcast and no division runs.
                val progress = ((uploaded.toFloat() / contentLength()) * 100).toInt()
                sendProgress(progress)
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
                read = it.read(buffer)
            }
        }
    }

    private fun sendProgress(progress: Int) {

        val intent = Intent("chat").apply {
            putExtra("idChatRealm", chatIdRealm)
            putExtra("progress", progress)
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

}
