/*
 * Shows each MediaData item as a screen-wide image row, with a selection checkbox that is visible
 * only when isShare is true. getViewHolder inflates a row into an Item, and bindToHolder casts the
 * bound model to MediaData and passes it to Item.setData. setData sizes the image, copies the
 * model's selection into the checkbox and starts the image load. User actions go back through
 * ViewImageHolderListener: checkbox toggles report the row position and new state, and row taps
 * are reported only outside share mode.
 */
package com.torvolin.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ViewImageAdapter(
    private val activity: Activity,
    val isShare: Boolean = false,
    val listener: ViewImageHolderListener
) : ItemAdapterListener {

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(activity).inflate(
                R.layout.rv_item_view_image,
                parent,
                false
            )
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // This cast assumes every bound model is a MediaData; any other model type throws
        // ClassCastException here.
        val model = data as MediaData
        if (holder is Item) {
            holder.setData(model)
        }
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.ivImage)
        val cbImage: CheckBox = view.findViewById<CheckBox>(R.id.cbImage)

        init {
            // This fires on any change of checked state, including when setData sets it from the
            // model while a recycled row is rebound.
            cbImage.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                listener.onItemCheckBoxChange(
                    layoutPosition,
                    isChecked
                )
            }

            view.setOnClickListener {
                // Taps are ignored in share mode, where selection goes through the checkbox
                // instead.
                if (!isShare) {
                    listener.onItemClicked(layoutPosition)
                }
            }
        }

        fun setData(data: MediaData) {
            // A missing scale is treated as "L", so those images get the landscape frame.
            val scale = data.scale ?: "L"

            // Landscape images use a 16:9 frame, others a taller 1.2 ratio
            val width = Utility.getPhoneWidth(activity)
            // For a 1080 px wide screen, "L" gives a height of 1080 / 1.777… = 607, and any other
            // scale gives 1080 × 1.2 = 1296.
            val layoutParams = if (scale == "L") {
                ConstraintLayout.LayoutParams(
                    width,
                    (width / (16f / 9)).toInt()
                )
            } else {
                ConstraintLayout.LayoutParams(
                    width,
                    (width * 1.2f).toInt()
                )
            }
            ivImage.layoutParams = layoutParams

            if (!isShare) {
                cbImage.visibility = View.GONE
            }
            // This is set on every bind so a recycled row shows this model's selection and not the
            // previous one's.
            cbImage.isChecked = data.selected

            // The large URL is preferred, falling back to media, and the loaded drawable is kept
            // on the model.
            ImageUtility.setImage(activity,
                data.large ?: data.media, ivImage, null, object : ImageUtility.ImageDownloadListener {
                    override fun onImageDownloaded(drawable: Drawable?) {
                        data.drawable = drawable
                    }
                }
            )

            Log.d("Position", data.selected.toString() + " " + layoutPosition)
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every row uses one layout, so a single constant view type is enough.
        return 1
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    interface ViewImageHolderListener {
        fun onItemCheckBoxChange(position: Int, selected: Boolean)

        fun onItemClicked(position: Int)
    }
}
