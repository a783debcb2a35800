/*
 * Shows banner images in a RecyclerView that scrolls without end. It reports Integer.MAX_VALUE
 * items and maps each position back onto the stored list with a modulo. Each row inflates one
 * layout, and Glide loads the item's media into its ImageView.
 */
package com.torvolin.app.ui.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter

class HomeBannerAdapter(private val context: Context) : BaseRecyclerViewAdapter<MediaCommonModel>()
{

    override fun getItemViewType(position: Int): Int
    {
        return 0
    }

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_home_banner, parent, false)
        return BannerItem(layoutView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val holderItem = holder as BannerItem

        // With no data the row stays unbound, because the modulo would divide by zero.
        if (recyclerviewItem.isNotEmpty())
        {
            // Positions wrap around the data so the banner loops endlessly
            val reference = position % recyclerviewItem.size
            holderItem.bindView(recyclerviewItem[reference])
        }
    }

    /**
     * Gives the real number of banners, since getItemCount never reflects the data.
     */
    fun dataCount(): Int = recyclerviewItem.size

    /**
     * Scrolling can continue past the data because positions wrap in onBindViewHolder: with 3
     * banners, position 7 shows item 1.
     */
    override fun getItemCount(): Int = Integer.MAX_VALUE

    private inner class BannerItem(view: View) : RecyclerView.ViewHolder(view)
    {
        val ivBanner: ImageView = view.findViewById(R.id.ivBanner)
        fun bindView(data: MediaCommonModel)
        {
            Glide.with(context)
                .load(data.media)
                .into(ivBanner)
        }
    }
}
