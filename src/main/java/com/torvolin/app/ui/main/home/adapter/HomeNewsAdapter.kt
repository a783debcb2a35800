/*
 * Lists news items with a cover image, category, title, like count and date. Rows inflate one
 * layout, bind by position from the base adapter's list, and load the cover through Glide. A tap
 * passes the whole tapped item, not its index, to OnItemClickCallback.
 */
package com.torvolin.app.ui.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.model.common.news.NewsCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter

class HomeNewsAdapter(
    private val context: Context,
    private val onCallBackListener: OnItemClickCallback
) :
    BaseRecyclerViewAdapter<NewsCommonModel>() {

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_news_home, parent, false)
        return NewsItem(layoutView)
    }

    /**
     * The host implements this and receives the full news item for the tapped row.
     */
    interface OnItemClickCallback {
        fun adapterNewsOnClick(data: NewsCommonModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsItem).setData(recyclerviewItem[position])
    }

    inner class NewsItem(view: View) : RecyclerView.ViewHolder(view) {
        fun setData(data: NewsCommonModel) =
            with(
                itemView
            ) {
                // The holder caches no views, so every bind looks each view up again with
                // findViewById.
                Glide.with(this@HomeNewsAdapter.context).load(data.cover).into(findViewById<ImageView>(R.id.ivAvatar))
                findViewById<TextView>(R.id.tvCategory).text = data.categoryName
                findViewById<TextView>(R.id.tvTitle).text = data.title
                // A null like total shows as zero, giving "0 Suka".
                findViewById<TextView>(R.id.tvLikesCount).text = "${data.totalLike ?: 0} Suka"
                findViewById<TextView>(R.id.tvNewsTime).text = data.dateConverted
                // The listener captures this bind's data object; rebinding the row replaces it
                // with a listener for the new item.
                setOnClickListener {
                    onCallBackListener.adapterNewsOnClick(data)
                }
            }
    }
}
