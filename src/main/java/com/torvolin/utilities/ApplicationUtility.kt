/*
 * Stateless helpers for SDK level checks, for saving a drawable as a PNG shared through
 * FileProvider, and for turning HTML into plain text. Every version check goes through
 * osValidation, and trimHtmlTag uses one of those checks to pick the Html.fromHtml overload.
 */
package com.torvolin.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream

object ApplicationUtility {

    fun isAboveMarsmello(): Boolean {
        return osValidation(23)
    }

    fun isAboveLollipop() : Boolean {
        return osValidation(21)
    }

    fun isAboveNougat() : Boolean {
        return osValidation(24)
    }

    /**
     * Writes the PNG once under the app's external files directory and returns a FileProvider
     * content Uri, or null if anything throws. For example, fileName "a/b" becomes "ab.png", and
     * an existing file with that name is reused without encoding again. The drawable must be a
     * BitmapDrawable.
     */
    fun saveDrawableToStorage(drawable: Drawable, fileName: String, context: Context): Uri? {
        val sdCard = context.getExternalFilesDir("Meta Property/Images")
        val image = "${fileName.replace("/", "")}.png"
        val path = sdCard.toString() + "/$image"
        var imageUri: Uri? = null
        if (sdCard != null && !sdCard.exists()) {
            sdCard.mkdirs()
        }
        try {
            val imageFile = File(path)
            if (!imageFile.exists()) {
                val bitmap = (drawable as BitmapDrawable).bitmap
                val fOut = FileOutputStream(path)
                try {
                    check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) { "Bitmap could not be compressed" }
                    fOut.flush()
                    fOut.close()
                } catch (e: Exception) {
                    fOut.close()
                    imageFile.delete()
                    throw e
                }
                SingleMediaScanner(imageFile, context)
            }
            imageUri = FileProvider.getUriForFile(
                context, context.applicationContext.packageName + ".provider", imageFile
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return imageUri
    }

    private fun osValidation(versionCode: Int) : Boolean {
        // The comparison is strict, so on SDK 23 osValidation(23) returns false.
        return Build.VERSION.SDK_INT > versionCode
    }

    fun trimHtmlTag(text: String?) : String {
        text?.let {
            return if (isAboveMarsmello())
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
            else
                Html.fromHtml(text).toString()
        }
        return ""
    }

}
