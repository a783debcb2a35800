/*
 * Supplies the item layout, binding and click handling for a price-list RecyclerView through
 * ItemAdapterListener callbacks. Each PriceListData row shows its item_label. A tap routes by the
 * row's type: PDFs open in the WebView screen, common image types open in ViewImage as a single
 * image, and anything else does nothing. Only one view type exists, and the paging and video hooks
 * are empty.
 */
package com.torvolin.app.projectDetail.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.app.webview.WebView
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.PriceListData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class PriceListAdapter(private val activity: Activity): ItemAdapterListener {

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.rv_item_project_detail_price_list, parent, false)
        return PriceListItem(v)
    }

    /**
     * Assumes every holder is a PriceListItem and every row a PriceListData; any other type throws
     * ClassCastException.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as PriceListItem).tvTitle.text = (data as PriceListData).item_label
        // A new listener is set on each bind, so a recycled view always opens the data it
        // currently shows.
        holder.itemView.setOnClickListener { holder.onItemClick(data) }
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        //For video support
    }

    /**
     * Always 0, matching the single layout created in getViewHolder.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {
    }

    inner class PriceListItem(view: View): RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)

        fun onItemClick(data: PriceListData) {
            // Matching is exact and case-sensitive: a type of ".png" opens the viewer, while
            // ".PNG", "png" or null falls through and nothing happens.
            val imgExtension = arrayOf(".jpg", ".jpeg", ".png")
            when(data.type) {
                ".pdf" -> {
                    val intent = Intent(activity, WebView::class.java)
                    intent.putExtra("link", data.media_app)
                    intent.putExtra("isPdf", true)
                    intent.putExtra("title", data.item_label)
                    activity.startActivity(intent)
                }
                else -> {

                    if(imgExtension.contains(data.type)) {
                        // ViewImage receives a one-element media list with only large set, taken
                        // from media_app.
                        val m = MediaData()
                        val intent = Intent(activity, ViewImage::class.java)
                        m.large = data.media_app
                        intent.putExtra("share", false)
                        intent.putExtra("title", data.item_label ?: "")
                        intent.putExtra("name", data.item_label ?: "")
                        intent.putParcelableArrayListExtra("media", arrayListOf(m))
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }
}
