/*
 * Binds ListingData rows into story cards for the Listing screen, each with a large cover image, a
 * lease or sell badge and a price. Tapping a card opens ViewListingLive with the tapped position
 * and the full story list. The holder gets that list from the parent ListingAdapter through
 * getStoryAdapter at click time, so the launched screen receives the list as it stands at that
 * moment rather than as it was when the row was bound.
 */
package com.torvolin.app.propertyCategory.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.listing.Listing
import com.torvolin.app.listing.adapter.ListingAdapter
import com.torvolin.app.viewListingLive.ViewListingLive
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class ListingStoryAdapter(
    private var activity: Listing,
    private var rvParent: ListingAdapter
) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getContext(): Context = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Item(
            LayoutInflater.from(activity).inflate(
                R.layout.adapter_listing_story,
                parent, false
            )
        )

    /**
     * One view type, 200, is used for every row.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = 200

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        (holder as Item)
        (data as ListingData).apply {
            // The cover is loaded without a presence check, unlike the preview cards, which switch
            // to a no-image placeholder.
            val cover = large_listing_cover
            val listingFor = listingfor
            // The price text is the literal prefix Rp. followed by price_converted, with no
            // further formatting here.
            val price = "Rp. $price_converted"

            Glide.with(activity).load(cover).into(holder.ivListingCover)

            // Only listingfor equal to 1 counts as a sale and gets the orange badge with the sell
            // label; null and any other value, for example 0 or 2, fall to the green lease badge.
            if(listingFor == null || listingFor != 1) {
                holder.clListingFor.background = ContextCompat.getDrawable(activity, R.drawable.circle_green_with_white_border)
                holder.tvListingFor.text = activity.getString(R.string.lease)
            } else {
                holder.clListingFor.background = ContextCompat.getDrawable(activity, R.drawable.circle_orange_with_white_border)
                holder.tvListingFor.text = activity.getString(R.string.sell)
            }
            holder.tvPrice.text = price
        }
    }

    override fun onLoadLastItem(position: Int) {}

    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val layoutMain: CardView
        val ivListingCover: ImageView
        val clListingFor: ConstraintLayout
        val tvListingFor: TextView
        val tvPrice: TextView
        init {
            layoutMain = view.findViewById(R.id.layoutMain)
            ivListingCover = view.findViewById(R.id.ivListingCover)
            clListingFor = view.findViewById(R.id.clListingFor)
            tvListingFor = view.findViewById(R.id.tvListingFor)
            tvPrice = view.findViewById(R.id.tvPrice)
            layoutMain.setOnClickListener {
                val intent = Intent(activity, ViewListingLive::class.java).apply {
                    // Inside apply, this refers to the Intent, so the holder's position needs the
                    // qualified this@Item.
                    putExtra("position", this@Item.layoutPosition)
                    // When getStoryAdapter returns null an empty list is sent, so the listing
                    // extra is always present; its elements must be Parcelable to go through
                    // putParcelableArrayListExtra.
                    putParcelableArrayListExtra("listing", rvParent.getStoryAdapter() ?: ArrayList())
                }
                activity.startActivity(intent)
            }
        }
    }

}
