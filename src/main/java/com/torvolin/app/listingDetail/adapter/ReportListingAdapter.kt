/*
 * Lists report categories as tappable rows for a generic recycler adapter. Each ReportCategoryData
 * shows its category_name, and tapping the row sends that category object to the
 * ListingDetailController.AdapterEvent given at construction. Every row has view type 200, and the
 * paging, last-item and video hooks are left empty.
 */
package com.torvolin.app.listingDetail.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.listingDetail.ListingDetailController
import com.torvolin.model.api.ReportCategoryData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ReportListingAdapter(
    private val activity: Activity,
    private val adapterEvent: ListingDetailController.AdapterEvent
) : ItemAdapterListener {

    override fun getContext(): Context {
       return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(activity).inflate(
                R.layout.adapter_report_listing,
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
        // The smart cast lets the holder's fields be used below; a holder not made by
        // getViewHolder throws ClassCastException.
        holder as Item
        val item = data as ReportCategoryData

        holder.tvReportListing.text = item.category_name

        // The listener is replaced on each bind, so a recycled row always reports the category it
        // currently shows, not an earlier one.
        holder.clReportListing.setOnClickListener {
            adapterEvent.onSelectedCategory(data)
        }
    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // A single row kind, so every item returns 200.
        return 200
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    /**
     * The label and the clickable container are found once when the row is inflated.
     */
    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvReportListing : TextView = view.findViewById(R.id.tvReportListing)
        val clReportListing : ConstraintLayout = view.findViewById(R.id.clReportListing)
    }
}
