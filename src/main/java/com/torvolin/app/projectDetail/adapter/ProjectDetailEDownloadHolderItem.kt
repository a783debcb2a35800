/*
 * Provides the same row layout, binding and file-opening behaviour as the price-list adapter, but
 * works from a plain Context rather than an Activity. Rows are PriceListData showing item_label. A
 * tap sends ".pdf" entries to the WebView screen with isPdf set, sends ".jpg", ".jpeg" or ".png"
 * entries to ViewImage, and ignores any other type. The ItemAdapterListener paging and video
 * callbacks are left empty.
 */
package com.torvolin.app.projectDetail.adapter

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

class ProjectDetailEDownloadHolderItem(private val context: Context) : ItemAdapterListener {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(context)
            .inflate(R.layout.rv_item_project_detail_price_list, parent, false)
        return EDownloadHolderItem(v)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {

        (holder as EDownloadHolderItem).tvTitle.text =
            (data as PriceListData).item_label
        // Rebinding replaces the listener, so a recycled row always opens its current data.
        holder.itemView.setOnClickListener { holder.onItemClick(data) }
    }

    override fun getContext(): Context {
        return context
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        //For video Holder
    }

    /**
     * Only one view type exists, so every position maps to 0.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {
    }

    inner class EDownloadHolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)

        fun onItemClick(data: PriceListData) {
            val imgExtension = arrayOf(".jpg", ".jpeg", ".png")
            // Dispatch is by exact string match on type; a null or differently cased type such as
            // ".JPG" opens nothing.
            when (data.type) {
                ".pdf" -> {
                    val intent = Intent(context, WebView::class.java)
                    intent.putExtra("link", data.media_app)
                    intent.putExtra("isPdf", true)
                    // Unlike the image branch, a null item_label is passed through as the title
                    // extra with no fallback.
                    intent.putExtra("title", data.item_label)
                    context.startActivity(intent)
                }
                else -> {

                    if (imgExtension.contains(data.type)) {
                        val m = MediaData()
                        val intent = Intent(context, ViewImage::class.java)
                        // The viewer gets a single MediaData whose only set field is large, taken
                        // from media_app.
                        m.large = data.media_app
                        intent.putExtra("share", false)
                        intent.putExtra("title", data.item_label ?: "")
                        intent.putExtra("name", data.item_label ?: "")
                        intent.putParcelableArrayListExtra("media", arrayListOf(m))
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}
