/*
 * Supplies the item logic for a list of listing images to a generic recycler adapter through
 * ItemAdapterListener. Each row is inflated from one layout, gets a MediaData's large image loaded
 * with a loading animation, and reports taps to an optional ImageHolderInterface. Reaching the
 * last item is passed to an optional OnListScrollListener.
 */
package com.torvolin.app.listingDetail.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.torvolin.R
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import com.torvolin.utilities.recyclerView.OnListScrollListener
import java.util.ArrayList

class ImageHolder(
    private var context: Activity,
    private val onScrollListener: OnListScrollListener? = null,
    private val listener: ImageHolderInterface? = null
) : ItemAdapterListener {

    /**
     * Nothing happens when no scroll listener was given.
     */
    override fun onLoadLastItem(position: Int) {
        onScrollListener?.onScrolled(position)
    }

    override fun getContext(): Context
    {
        return context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return Item(
           LayoutInflater.from(context).inflate(
                R.layout.rv_item_list_image,
                parent,
                false
            ))
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // The adapter must pass holders made by getViewHolder and MediaData items; any other type
        // throws ClassCastException.
        val holder = holder as Item
        val item = data as MediaData
        // Image
        ImageUtility.setImage(context,item.large,holder.ivListingImage,holder.lavLoading)

        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so a row that has moved
            // since binding still reports its current layout position.
            listener?.onItemClick((holder as Item).layoutPosition)
        }
    }

    /**
     * Every position returns 0, so getViewHolder never needs to tell row kinds apart.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    override fun onLoadMore() {}

    /**
     * The image and animation views are found once per inflated row and reused on each rebind.
     */
    private inner class Item(view:View) : RecyclerView.ViewHolder(view){
        val ivListingImage : ImageView = view.findViewById(R.id.ivListingImage)
        val lavLoading : LottieAnimationView = view.findViewById(R.id.lavLoading)
    }

    interface ImageHolderInterface{
        fun onItemClick(position: Int)
    }
}
