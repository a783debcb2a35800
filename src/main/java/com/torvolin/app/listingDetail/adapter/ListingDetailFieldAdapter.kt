/*
 * Shows a listing's details as label and value rows for a generic recycler adapter. Each
 * TextFieldModel has its title stored as a string resource id, which is resolved through the
 * activity, while its value text is shown unchanged. Every row uses one layout and reports view
 * type 200, and the paging and scroll hooks do nothing.
 */
package com.torvolin.app.listingDetail.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.app.TextFieldModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener
import java.util.ArrayList

class ListingDetailFieldAdapter(
    private var activity: Activity
) : ItemAdapterListener {
    override fun getContext(): Context
    {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return Item(LayoutInflater.from(activity).inflate(R.layout.adapter_listing_detail_field, parent, false))
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // Items must be TextFieldModel and holders must come from getViewHolder, or the casts
        // throw.
        val item = data as TextFieldModel
        holder as Item
        // title must hold a valid string resource id; a null title throws NullPointerException
        // from the !! operator.
        holder.tvTitle.text = activity.resources.getString(item.title!!)
        holder.tvValue.text = item.value
    }

    override fun onLoadLastItem(position: Int) {}

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // The same value is returned for every item because the adapter shows only one row kind.
        return 200
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {}

    /**
     * The title and value views are looked up once per inflated row.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle : TextView = view.findViewById(R.id.tvTitle)
        val tvValue : TextView = view.findViewById(R.id.tvValue)

    }
}
