/*
 * Binds news items into list rows. getViewHolder inflates adapter_news_home into an Item holder.
 * bindToHolder casts each model to NewsData and has Item.setData fill in the cover, category,
 * title, like count and time. Every position reports the same view type, so all rows share this
 * one holder. Tapping a row starts NewsDetail for that item.
 */
package com.torvolin.app.main.fragment.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.newsDetail.NewsDetail
import com.torvolin.model.api.NewsData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class HomeNewsAdapter(
    private val context: Context
) : ItemAdapterListener {
    override fun getContext(): Context = context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.adapter_news_home, parent, false)
        return Item(rootView)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        (holder as Item).setData(data as NewsData)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    override fun onLoadMore() {

    }

    override fun onLoadLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)
        val tvCategory = view.findViewById<TextView>(R.id.tvCategory)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvLikesCount = view.findViewById<TextView>(R.id.tvLikesCount)
        val tvNewsTime = view.findViewById<TextView>(R.id.tvNewsTime)

        fun setData(data: NewsData) {
            val cover = data.cover
            val categoryName = data.category_name
            val title = data.title
            // A null total_like shows as zero. For example, 12 gives "12 " followed by the
            // localized likes string, and null gives "0 " followed by it.
            val likesCount = "${data.total_like ?: 0} ${context.getString(R.string.likes)}"
            val newsTime = data.date_converted

            Glide.with(context)
                .load(cover)
                .into(ivAvatar)

            tvCategory.text = categoryName
            tvTitle.text = title
            tvLikesCount.text = likesCount
            tvNewsTime.text = newsTime

            // The listener is replaced on every bind, so a recycled row opens the item it was last
            // bound to. The item's slug is passed under the extra key "slug".
            itemView.setOnClickListener {
                val intent = Intent(context, NewsDetail::class.java)
                intent.putExtra("slug", data.slug)
                context.startActivity(intent)
            }
        }
    }
}
