/*
 * Glide transformation that blurs a bitmap with RenderScript's ScriptIntrinsicBlur at radius 25,
 * the largest radius that script accepts. The source is copied into a mutable ARGB_8888 bitmap,
 * blurred through an input and an output allocation, and written back into that copy, which is
 * returned. The RenderScript context is created lazily once per instance and then reused.
 */
package com.torvolin.utilities

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class BlurTransformation(
    private var context: Context
) : BitmapTransformation() {

    private val rs by lazy {
        RenderScript.create(context)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val input = Allocation.createFromBitmap(
            rs,
            result,
            Allocation.MipmapControl.MIPMAP_FULL,
            Allocation.USAGE_SHARED
        )
        val output = Allocation.createTyped(rs, input.type)
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        script.apply {
            setInput(input)
            setRadius(25f)
            forEach(output)
        }
        output.copyTo(result)
        input.destroy()
        output.destroy()
        script.destroy()
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is constant, so every instance adds the same bytes to Glide's disk-cache key.
        messageDigest.update("blur transformation".toByteArray())
    }
}
