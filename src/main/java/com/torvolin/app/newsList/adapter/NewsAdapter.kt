/*
 * Shows news items in a list. It inflates either a horizontal row layout or a home-style row
 * layout, depending on isHorizontal, and binds each NewsData to an Item holder. The holder loads
 * the cover with Glide and fills in the category, title, likes and time. Tapping a row opens
 * NewsDetail with the item's slug as an extra. Load-more requests go to the optional NewsList only
 * in vertical mode, and the other listener callbacks do nothing here.
 */
package com.torvolin.app.newsList.adapter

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
import com.torvolin.app.newsList.NewsList
import com.torvolin.model.api.NewsData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

/**
 * isHorizontal is fixed at construction. If newsList is null, load-more requests are dropped.
 */
class NewsAdapter(private val context: Context, private val newsList: NewsList? = null, private val isHorizontal : Boolean = false) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getContext(): Context = context

    /**
     * Both branches wrap the view in the same Item holder, so both layouts must contain the ids
     * that Item looks up with a non-nullable type.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return if (isHorizontal) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_news_horizontal, parent, false)
            Item(itemView)
        } else {
            val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_news_home, parent, false)
            Item(itemView)
        }
    }

    /**
     * Every position gets the same value, so only one holder type is ever created.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 200
    }

    /**
     * Assumes the holder came from getViewHolder and the data is a NewsData. Any other type makes
     * the casts throw ClassCastException.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
       (holder as Item).setData(data as NewsData)
    }

    override fun onLoadMore() {
        if (!isHorizontal){
            newsList?.reloadData()
        }
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun onLoadLastItem(position: Int) {
    }

  inner  class Item (view:View) : RecyclerView.ViewHolder(view) {
        val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)
        val tvCategory = view.findViewById<TextView>(R.id.tvCategory)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        /**
         * Looked up as nullable, so in a layout without this view the result is null and the ?.
         * assignment in setData is skipped.
         */
        val tvLikesCount = view.findViewById<TextView?>(R.id.tvLikesCount)
        val tvNewsTime = view.findViewById<TextView?>(R.id.tvNewsTime)

      fun setData(data: NewsData) {
            val cover = data.cover
            val category = data.category_name
            val title = data.title
            // A missing like count shows as 0. For example, a null total_like gives "0 " followed
            // by the likes string, and 12 gives "12 " followed by it.
            val likesText = "${data.total_like ?: 0} ${context.getString(R.string.likes)}"
            val time = data.date_converted
            Glide.with(context).load(cover).into(ivAvatar)
            tvCategory.text = category
            tvTitle.text = title
            tvLikesCount?.text = likesText
            tvNewsTime?.text = time

          // The listener is set again on each bind, so a recycled row opens the detail for the
          // item it currently shows.
          itemView.setOnClickListener {
              val intent = Intent(context, NewsDetail::class.java)
              intent.putExtra("slug", data.slug)
              context.startActivity(intent)
          }
        }
    }

}
