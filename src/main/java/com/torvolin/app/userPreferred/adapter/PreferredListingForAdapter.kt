/*
 * Shows the listing-for options, such as those the presenter builds, as rows in a RecyclerView
 * built on AdapterAdditionalFunction. It reuses the category row layout and only sets each row's
 * label from ListingForData; no tap handling is attached here.
 */
package com.torvolin.app.userPreferred.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.userPreferred.UserPreferred
import com.torvolin.model.api.ListingForData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class PreferredListingForAdapter(private val activity: UserPreferred)
    :AdapterAdditionalFunction(),ItemAdapterListener
{
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates the category layout, so the holder below must look up views by that layout's
        // ids.
        return Item(LayoutInflater.from(activity).inflate(R.layout.adapter_preferred_category,parent,false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder,
                                  data: BaseRecyclerViewModel,
                                  listData: ArrayList<T>) {
        holder as Item
        (data as ListingForData).let {
            holder.tvListingFor.text = it.listingFor
        }

    }

    override fun getContext(): Context = activity

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun onLoadMore() {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadLastItem(position: Int) {

    }

    private class Item(v:View) : RecyclerView.ViewHolder(v) {
        /**
         * The label uses the category layout's id because that is the layout inflated for these
         * rows.
         */
        val tvListingFor:TextView = v.findViewById(R.id.tvCategory)
        /**
         * The layout must contain this id; a missing view would fail the non-null property when
         * the holder is created.
         */
        val ivSelectedListingFor:ImageView = v.findViewById(R.id.ivSelectedCategory)
    }

}
