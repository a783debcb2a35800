package com.torvolin.utilities

import com.torvolin.app.profile.ProfileController
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ProfileUploadImageProgress(private val file: File, private val progress: ProfileController.InteractorOutput) : RequestBody(){

    override fun contentType(): MediaType {
        return "image/*".toMediaType()
    }

    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(8192)
        var uploadedFileLength: Long = 0

        // use closes the stream even if writing to the sink throws.
        val fileInputStream = FileInputStream(file)
        fileInputStream.use {
            var length = it.read(buffer)
            while(length != -1){
                // The percentage is computed before the chunk is written, so it counts only bytes
                // already sent. For example, a 20000-byte file read in 8192-byte chunks reports 0,
                // 40 and 81.
                val per = ((uploadedFileLength.toFloat()/ contentLength())*100)
                progress.setUploadProgress(per.toInt())
                uploadedFileLength += length
                sink.write(buffer, 0, length)
                length = it.read(buffer)
            }
        }
    }

    override fun contentLength(): Long {
        return file.length()
    }
}
