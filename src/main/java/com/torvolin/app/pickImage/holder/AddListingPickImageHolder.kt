/*
 * Binds each MediaImageModel to a grid cell of the image picker and lets the user toggle it as
 * selected. The selected list belongs to viewParent: the holder only reads it to draw the check
 * overlay and reports taps back through setImageSelected. A tap that would add an image is refused
 * once viewParent says the limit is full. Cells play an entry animation the first time a new,
 * lower position is bound.
 */
package com.torvolin.app.pickImage.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.pickImage.PickImageInterface
import com.torvolin.model.app.MediaImageModel
import com.torvolin.utilities.ExtensionFunction
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class AddListingPickImageHolder(
    private val context: Context,
    private val viewParent: PickImageInterface.View
) : ExtensionFunction(), ItemAdapterListener {
    override fun getContext(): Context = context


    /**
     * Highest layout position that has played the entry animation so far.
     */
    private var lastPosition = 0

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemImage(
            LayoutInflater.from(context).inflate(
                R.layout.rv_item_pick_image_add_listing,
                parent, false
            )
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        val itemHolder = holder as ItemImage
        val baseData = data as MediaImageModel

        // Only positions beyond the furthest one already animated play the animation. For example,
        // after rows 0 to 5 are bound, lastPosition is 5, so scrolling back and rebinding row 3
        // shows no animation.
        if (itemHolder.layoutPosition > lastPosition) {
            ViewUtility.showViewAnimation(context, holder.itemView, itemHolder.layoutPosition)
            lastPosition = itemHolder.layoutPosition
        }

        // Recycled views can carry another item's overlay state, so each branch also checks the
        // current visibility. The overlay is corrected when it is wrong and left untouched when it
        // is already right.
        if (viewParent.getSelectedImage().contains(data) && !itemHolder.rlCheckedView.isViewShow()) {
            itemHolder.rlCheckedView.showView()
        } else if (!viewParent.getSelectedImage()
                .contains(data) && itemHolder.rlCheckedView.isViewShow()
        ) {
            itemHolder.rlCheckedView.hideView()
        }

        ImageUtility.setImage(
            context,
            baseData.media,
            itemHolder.ivMedia
        )

        // Deselecting is always allowed. Selecting first asks isLimitFull and, if the limit is
        // full, shows the notice and leaves both the selection and the overlay unchanged.
        itemHolder.clParent.setOnClickListener {
            if (viewParent.getSelectedImage().contains(data)) {
                viewParent.setImageSelected(itemHolder.layoutPosition, data, false)
                ViewUtility.hideViewWithScaleAnimation(context, itemHolder.rlCheckedView)
            } else {
                if (viewParent.isLimitFull()) {
                    viewParent.showLimitUploadNotification()
                    return@setOnClickListener
                }
                viewParent.setImageSelected(itemHolder.layoutPosition, data, true)
                ViewUtility.showViewWithScaleAnimation(context, itemHolder.rlCheckedView)
            }
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every item reports the same view type, so getViewHolder ignores viewType and always
        // inflates the same layout.
        return 200
    }

    override fun onLoadLastItem(position: Int) {
        // no impl
    }

    override fun onLoadMore() {
        // no impl
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        // no impl
    }

    inner class ItemImage(view: View) : RecyclerView.ViewHolder(view) {
        val ivMedia: ImageView = view.findViewById(R.id.ivMedia)
        val rlCheckedView: RelativeLayout = view.findViewById(R.id.rlCheckedView)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)
    }
}
