/*
 * Lets the user pick listings to share into a chat and keeps those picks in a private list. Each
 * bind draws one listing card and colours it by whether that listing is picked. A tap adds or
 * removes the listing and asks the parent to refresh that row, which rebinds it with the new
 * state. Paging goes to the parent, which reads the final picks through getSelectedListing.
 */
package com.torvolin.app.chat.listListingForShareToChat.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.chat.listListingForShareToChat.ListingShareToChatInterface
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ExtensionFunction
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

/**
 * The parent must be an Activity as well as a HolderToParent, because getContext casts it to
 * Activity.
 */
class ListingShareHolder(private val parent: ListingShareToChatInterface.HolderToParent) :
    ExtensionFunction(), ItemAdapterListener {


// lazy initialize object
private val listingForShare: ArrayList<ListingData> by lazy { ArrayList<ListingData>() }


/***************************************
ItemAdapterListener Implementation
 ***************************************/

override fun getContext(): Context = parent as Activity

/**
 * Every row gets the same view type, so getViewHolder inflates one layout and never looks at
 * viewType.
 */
override fun <T> getItemViewType(position: Int, data: T): Int = 200

override fun onLoadLastItem(position: Int) {
}

override fun onLoadMore() {
    parent.loadMoreListing()
}

override fun onCalculateItemForVideoHolder(
    linearLayoutManager: LinearLayoutManager,
    recyclerView: RecyclerView
) {
}

/**
 * Here parent is the RecyclerView passed in, and it shadows the class's parent. attachToRoot is
 * false because the RecyclerView attaches the row itself.
 */
override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_listing_share, parent, false)
    return Item(view)
}

override fun <T> bindToHolder(
    holder: RecyclerView.ViewHolder,
    data: BaseRecyclerViewModel,
    listData: ArrayList<T>
) {
    val details = data as ListingData

    with(holder as Item) {

        // Show the top item view only for the first item
        if (layoutPosition != 0) {
            viewTopItem.hideView()

        } else {
            viewTopItem.showView()
        }

        // Update view according to selected listing
        if (listingForShare.contains(details)) {
            ivSelected.showView()
            cvParent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue_100))

        } else {
            ivSelected.hideView()
            cvParent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))

        }

        // For example, listing_id 1542 is shown as "#1542".
        val listingIdBeautify = "#" + details.listing_id
        tvListingId.text = listingIdBeautify

        tvListingAddress.text = details.displayedAddress()
        tvListingPrice.text = ViewUtility.convertToPriceFormatCurrency(details.price.toString())
        tvListingTitle.text = details.productname

        ImageUtility.setImage(getContext(), details.cover_medium, ivListingCover)

        // When user selects a listing, toggle it in listingForShare
        cvParent.setOnClickListener {

            if (listingForShare.contains(details)) {
                listingForShare.remove(details)
                parent.notifyDataInAdapter(layoutPosition)

            } else {
                listingForShare.add(details)
                parent.notifyDataInAdapter(layoutPosition)
            }

        }

    }
}


/***************************************
Function Outside of Implementation Scope
 ***************************************/
fun getSelectedListing(): ArrayList<ListingData> {
    // Returns the live list, not a copy, so taps made later change what the caller holds.
    return listingForShare
}

inner class Item(view: View) : RecyclerView.ViewHolder(view) {
    val viewTopItem = view.findViewById<View>(R.id.viewTopItem)
    val ivListingCover = view.findViewById<ImageView>(R.id.ivListingCover)
    val tvListingId = view.findViewById<TextView>(R.id.tvListingId)
    val tvListingAddress = view.findViewById<TextView>(R.id.tvListingAddress)
    val tvListingPrice = view.findViewById<TextView>(R.id.tvListingPrice)
    val tvListingTitle = view.findViewById<TextView>(R.id.tvListingTitle)
    val ivSelected = view.findViewById<ImageView>(R.id.ivSelected)
    val cvParent = view.findViewById<CardView>(R.id.cvParent)

}
}
