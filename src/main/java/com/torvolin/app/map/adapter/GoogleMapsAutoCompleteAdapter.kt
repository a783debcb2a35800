/*
 * Gives a RecyclerView that is driven by ItemAdapterListener its view holder and binding for place
 * suggestions. Each GoogleMapModel row shows a primary and a secondary address, and a tap passes
 * that row's placeId to the listener. There is only one view type, and the paging and load hooks
 * do nothing.
 */
package com.torvolin.app.map.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class GoogleMapsAutoCompleteAdapter(private val activity: Activity, private val googleMapsListener: GoogleMapAutoCompleteListener) : ItemAdapterListener {

    override fun getContext(): Context? = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Item(LayoutInflater.from(activity).inflate(R.layout.rv_item_map_auto_complete, parent, false))

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    /**
     * Every row returns the same view type, so getViewHolder always inflates the one suggestion
     * layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int = 1

    override fun onLoadLastItem(position: Int) {
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        // Both casts assume the holder came from getViewHolder and the data is a GoogleMapModel.
        // Anything else throws ClassCastException.
        val itemHolder = holder as Item

        val item = data as GoogleMapModel

        itemHolder.tvTitle.text = item.primaryAddress
        itemHolder.tvSubTitle.text = item.secondaryAddress

        // Each bind replaces the click listener of a recycled view, so a tap always reports the
        // item bound last. A null placeId throws at placeId!!.
        holder.itemView.setOnClickListener {
            val placeId = (data as GoogleMapModel).placeId
            googleMapsListener.onAutoCompleteSelected(placeId!!)
        }
    }

    private class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById<TextView>(R.id.tvTitle)
        val tvSubTitle: TextView = view.findViewById<TextView>(R.id.tvSubTitle)
    }

    /**
     * The host implements this to receive the place id of the tapped suggestion.
     */
    interface GoogleMapAutoCompleteListener {
        fun onAutoCompleteSelected(placeId: String)
    }
}
