/*
 * Binds popular news items to one row layout that shows only a cover image, loaded with Glide, and
 * a title. It implements the listener callbacks directly. The load-more, last-item and
 * video-holder callbacks are empty, so this list never asks for more pages.
 */
package com.torvolin.app.newsList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.model.api.NewsData
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class PopularNewsAdapter(private val context: Context) : ItemAdapterListener {

    override fun getContext(): Context = context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_popular_news, parent, false)
            return Item(itemView)
    }
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }
    /**
     * Every position gets the same value, so only one holder type exists.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }
    override fun onLoadMore() {
    }
    /**
     * The holder must be an Item from getViewHolder and the data a NewsData, or the casts throw
     * ClassCastException.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item).setData(data as NewsData)
    }

    override fun onLoadLastItem(position: Int) {}

    /**
     * Private, so only this adapter creates and binds these holders.
     */
    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val ivCover = view.findViewById<ImageView>(R.id.ivCover)
        val tvNewsHeaderTitle = view.findViewById<TextView>(R.id.tvNewsHeaderTitle)
        fun setData(data: NewsData) {
            val cover = data.cover
            val title = data.title
            Glide.with(context).load(cover).into(ivCover)
            tvNewsHeaderTitle.text = title
        }
    }
}
