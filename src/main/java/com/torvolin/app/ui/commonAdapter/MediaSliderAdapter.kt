/*
 * Shows each MediaCommonModel as an image row inside the RecyclerView passed to the constructor,
 * which is also handed to the base adapter together with false. Binding passes the model's media
 * value to the setImage extension. The scroll hook only logs the last visible position.
 */
package com.torvolin.app.ui.commonAdapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.setImage

/**
 * Image Slider
 *
 */
class MediaSliderAdapter constructor(private val recyclerView: RecyclerView) :
    BaseRecyclerViewAdapter<MediaCommonModel>(
        recyclerView,
        false
    ) {

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageSliderItem(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_item_list_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageSliderItem).bind(recyclerviewItem[position] as MediaCommonModel)
    }

    override fun onScroll(dx: Int, dy: Int) {
        super.onScroll(dx, dy)

        // A null layout manager skips the log, but a non-null one must be a LinearLayoutManager or
        // a subclass, because a cast to a nullable type still throws ClassCastException for other
        // types.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            // This is logging only; no adapter state changes here.
            Log.d("Image last position", "position ${layoutManager.findLastVisibleItemPosition()}")
        }
    }

    /**
     * Image Slider Item
     *
     * @param view
     * @constructor
     */
    private class ImageSliderItem(view: View) : RecyclerView.ViewHolder(view) {
        val ivListingImage = view.findViewById<ImageView>(R.id.ivListingImage)

        /**
         * Bind & Update
         *
         * @param media
         */
        fun bind(media: MediaCommonModel) {
            ivListingImage.setImage(media.media)
        }
    }
}
