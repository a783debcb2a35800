/*
 * Binds ListingData rows into the preview card layout for a PropertyCategory screen. Each row
 * shows either a listing card or, when its listing_id fails Utility.checkIntIsNotNullOrZero, a
 * view-more tile. getViewHolder inflates adapter_listing_preview into an Item, whose init looks up
 * the views once and wires clicks back to the activity. bindToHolder then switches which part of
 * that same layout is shown. Card taps pass the holder's layout position to listingAdapterOnClick,
 * and view-more taps call intentToListingFromAdapter.
 */
package com.torvolin.app.propertyCategory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.propertyCategory.PropertyCategory
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class ListingPreviewAdapter(
    private var activity: PropertyCategory
) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getContext(): Context = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Item(LayoutInflater.from(activity).inflate(R.layout.adapter_listing_preview, parent, false))

    /**
     * Every row reports type 200, so all rows share one holder shape and any recycled Item can be
     * rebound to any row.
     */
    override  fun <T> getItemViewType(position: Int, data: T): Int = 200

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item)
        (data as ListingData).apply {
            // Both branches set clMain and clViewMore explicitly because a recycled holder keeps
            // whatever visibility its previous row left on it.
            if(Utility.checkIntIsNotNullOrZero(listing_id)) {

                holder.clMain.isEnabled = true
                setViewGone(holder.clViewMore)
                setViewVisible(holder.clMain)

                val cover = this.cover
                val title = productname
                val address = this.address
                // The price is passed to Utility.convertToPriceFormatCurrency as a string, so the
                // displayed text is whatever that helper returns rather than the raw number.
                val price = Utility.convertToPriceFormatCurrency(this.price.toString())

                holder.tvTitle.setText(title)
                holder.tvAddress.setText(address)
                holder.tvPrice.setText(price)
                holder.layoutLoading.visibility = View.GONE

                // With a cover the placeholder is hidden and Glide loads the image into ivCover;
                // without one the image view is hidden and layoutNoImage is shown instead.
                if(Utility.checkStringIsNotNull(cover)) {
                    setViewGone(holder.layoutNoImage)
                    setViewVisible(holder.ivCover)
                    Glide.with(activity).load(cover).into(holder.ivCover)
                } else {
                    setViewGone(holder.ivCover)
                    setViewVisible(holder.layoutNoImage)
                }
            } else {
                // clMain is disabled as well as hidden, so only the view-more tile responds on
                // this row.
                holder.clMain.isEnabled = false
                holder.clMain.setViewInvisible()
                setViewVisible(holder.clViewMore)
            }
        }
    }

    /**
     * The paging and video callbacks do nothing for this list.
     */
    override fun onLoadLastItem(position: Int) {}

    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val clMain: ConstraintLayout
        val clViewMore: ConstraintLayout
        val layoutLoading: RelativeLayout
        val layoutNoImage: RelativeLayout
        val ivCover: ImageView
        val tvTitle: TextView
        val tvAddress: TextView
        val tvPrice: TextView
        init {
            clMain = view.findViewById(R.id.clMain)
            clViewMore = view.findViewById(R.id.clViewMore)
            layoutLoading = view.findViewById(R.id.layoutLoading)
            layoutNoImage = view.findViewById(R.id.layoutNoImage)
            ivCover = view.findViewById(R.id.ivCover)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvAddress = view.findViewById(R.id.tvAddress)
            tvPrice = view.findViewById(R.id.tvPrice)
            clMain.setOnClickListener {
                // layoutPosition is read when the tap happens, so it reflects where the holder
                // sits now rather than where it was first bound.
                activity.listingAdapterOnClick(this.layoutPosition)
            }
            clViewMore.setOnClickListener {
                activity.intentToListingFromAdapter()
            }
        }
    }

}
