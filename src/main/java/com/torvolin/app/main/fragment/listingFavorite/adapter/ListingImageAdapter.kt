/*
 * Supplies image rows to a recycler setup driven through ItemAdapterListener: getViewHolder
 * inflates one layout into an Item holder, and bindToHolder casts each row model to MediaData and
 * loads its large image while the loading animation view shows. Taps go back by position through
 * ImageHolderListener, and reaching the last item is forwarded to the optional
 * OnListScrollListener.
 */
package com.torvolin.app.main.fragment.listingFavorite.adapter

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

class ListingImageAdapter(
    private var context: Context,
    private var onScroll: OnListScrollListener? = null,
    private val listener: ImageHolderListener? = null
) : ItemAdapterListener {

    interface ImageHolderListener {
        fun onItemClick(position: Int)
    }

    /**
     * Does nothing when no scroll listener was passed.
     */
    override fun onLoadLastItem(position: Int) {
        onScroll?.onScrolled(position)
    }

    override fun getContext(): Context {
        return context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.adapter_listing, parent, false)
        return Item(item)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // Both casts assume the holder came from getViewHolder and the row model is MediaData; any
        // other type throws ClassCastException.
        val item = holder as Item
        val deData = data as MediaData
        ImageUtility.setImage(context, deData.large, item.ivImageListing, item.lavLoading)

        // layoutPosition is read at tap time, so the reported position stays right after items
        // move; each rebind replaces the previous click listener.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onItemClick(holder.layoutPosition)
            }
        })
    }

    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivImageListing = view.findViewById<ImageView>(R.id.ivListingImage)
        val lavLoading = view.findViewById<LottieAnimationView>(R.id.lavImageLoading)
    }
}
