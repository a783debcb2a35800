/*
 * Supplies the RecyclerView row for a listing shown in a profile: it inflates the row layout,
 * fills the cover image, title and formatted price from a ListingData, and opens the ListingDetail
 * screen with that listing's id when the row is tapped. As an ItemAdapterListener, an adapter
 * calls getViewHolder to create Item holders and then bindToHolder to fill them. The context
 * passed to the constructor is used for inflation, image loading and starting the activity.
 */
package com.torvolin.app.detailProfileAgent.holder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.ImageUtility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ListingInProfileHolder(private val context: Context) : ItemAdapterListener {
    override fun getContext(): Context = context

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once when the holder is created, so binding does not repeat
         * findViewById.
         */
        val ivListingCover: ImageView = view.findViewById(R.id.ivListingCover)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Passing parent with attachToRoot false applies the parent's layout params but lets the
        // RecyclerView attach the row itself.
        val view = inflater.inflate(R.layout.rv_item_listing_in_profile, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // Both casts assume the adapter passes only ListingData and holders made by getViewHolder;
        // anything else throws ClassCastException.
        val item = data as ListingData
        val holder = holder as Item
        ImageUtility.setImageUriWithRoundedCorner(context, item.cover, holder.ivListingCover)
        holder.tvTitle.text = item.productname
        holder.tvPrice.text = ViewUtility.convertToPriceFormatCurrency(item.price.toString())
        // The listener is replaced on every bind, so a recycled holder opens the listing it
        // currently shows.
        holder.clParent.setOnClickListener {
            val intent = Intent(context, ListingDetail::class.java)
            intent.putExtra("listingId", item.listing_id)
            context.startActivity(intent)
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position returns the same view type, 200, so all rows share one holder type.
        return 200
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {
    }
}
