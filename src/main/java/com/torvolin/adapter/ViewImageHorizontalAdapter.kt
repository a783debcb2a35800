/*
 * Shows each MediaData item as an image row inflated from the horizontal image layout.
 * getViewHolder builds an Item, and bindToHolder passes the item's MediaData to Item.setData,
 * which loads the large image or falls back to media. The only event sent back to the caller is
 * onLoadLastItem, which is forwarded as onImageScrolled. The other adapter callbacks do nothing.
 */
package com.torvolin.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ViewImageHorizontalAdapter(
    private val activity: Activity,
    private val listener: ViewImageHorizontalHolderListener
) : ItemAdapterListener {

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {
        // The position is passed on unchanged, so the listener gets the same index the adapter
        // received.
        listener.onImageScrolled(position)
    }

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(activity).inflate(R.layout.rv_item_view_image_horizontal, parent, false)
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // Both the model and the holder are cast without a check, so a non-MediaData model or a
        // non-Item holder throws ClassCastException.
        val model = data as MediaData
        (holder as Item).setData(model)
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        private val ivImage: ImageView = view.findViewById(R.id.ivImage)

        fun setData(media: MediaData) {
            ImageUtility.setImage(
                activity, media.large ?: media.media,
                ivImage,
                null,
                object : ImageUtility.ImageDownloadListener {
                    override fun onImageDownloaded(drawable: Drawable?) {
                        // The downloaded drawable is stored on the model itself, so other code
                        // holding this MediaData can reuse it.
                        media.drawable = drawable
                    }
                }
            )
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every item returns the same view type, 200, so all rows share one layout.
        return 200
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    interface ViewImageHorizontalHolderListener {
        fun onImageScrolled(position: Int)
    }
}
