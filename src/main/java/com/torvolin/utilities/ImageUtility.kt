/*
 * Loads images into ImageViews through Glide. setImage shows a bundled logo for a null or blank
 * url. Otherwise it starts a Glide request whose listener hides the optional loading view, and on
 * success it passes the drawable to an ImageDownloadListener. On failure it goes through
 * failedToLoadImage. setImageUriWithRoundedCorner is a separate, simpler request that clips the
 * loaded bitmap to rounded corners.
 */
package com.torvolin.utilities

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torvolin.R
import de.hdodenhof.circleimageview.CircleImageView

object ImageUtility {

    /**
     * Does nothing when context or container is null. The loading view is only ever hidden here,
     * never shown.
     */
    @Deprecated("MOVE TO EXTENSION")
    fun setImage(context: Context?, url: String?, container: ImageView?, loadingView : View? = null, imageDownloadListener: ImageDownloadListener? = null) {
        if (context != null && container != null ) {
            try {
                when (url.isNullOrBlank()) {
                    true -> {
                        container.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_m_meta_property_rounded))
                    }
                    else -> {
                        Glide.with(context)
                            .load(url)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    // Shows the broken-image icon and hides the spinner. Returning
                                    // true keeps Glide from replacing the icon with its error drawable.
                                    failedToLoadImage(container, loadingView)
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // On success the spinner is hidden before the listener is
                                    // told, so the listener sees the final view state.
                                    loadingView?.visibility = View.GONE
                                    imageDownloadListener?.onImageDownloaded(resource)
                                    // Returning false lets Glide go on and put the drawable into
                                    // the container itself. The callback gets the same drawable
                                    // alongside that.
                                    return false
                                }
                            })
                            // CircleImageView draws a bitmap it takes once, so a cross-fade would
                            // leave it blank: it gets the image without one.
                            .transition(if (container is CircleImageView) DrawableTransitionOptions() else DrawableTransitionOptions.withCrossFade())
                            .into(container)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while building the request are logged and swallowed, so the
                // container keeps whatever it already shows.
                Log.e("loadImageError", e.toString())
            }
        }
    }

    /**
     * Shared failure path that hides the spinner and puts the broken-image icon in place. Both
     * arguments may be null.
     */
    private fun failedToLoadImage(container: ImageView?, loadingView: View?) {
        loadingView?.visibility = View.GONE
        container?.setImageResource(R.drawable.ic_broken_image)
    }

    /**
     * A null context skips the load entirely. corner is the radius handed to Glide's
     * RoundedCorners, in pixels, with 16 as the default.
     */
    fun setImageUriWithRoundedCorner(context: Context?, url: String?, container: ImageView, corner:Int = 16) {
        context?.let {
            Glide.with(it)
                .load(url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(corner)))
                .into(container)
        }
    }

    /**
     * Callback for setImage that receives the drawable once Glide reports it ready.
     */
    interface ImageDownloadListener{
        fun onImageDownloaded(drawable: Drawable?)
    }
}
