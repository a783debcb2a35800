/*
 * Binds ProjectData rows into the same adapter_listing_preview layout used for listings on the
 * PropertyCategory screen. Each row shows either a project card or, when project_id fails
 * Utility.checkIntIsNotNullOrZero, a view-more tile. The class implements ItemAdapterListener
 * alone and sets View visibility directly on the holder's views. Each Item looks up its views once
 * in init. Card taps go to projectAdapterOnClick with the layout position, and view-more taps go
 * to intentToProjectFromAdapter.
 */
package com.torvolin.app.propertyCategory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvolin.R
import com.torvolin.app.propertyCategory.PropertyCategory
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

class ProjectPreviewAdapter(
    private var activity: PropertyCategory
) : ItemAdapterListener {

    override fun getContext(): Context = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Item(LayoutInflater.from(activity).inflate(R.layout.adapter_listing_preview, parent, false))

    /**
     * Every row is type 200, so one Item shape serves all positions.
     */
    override  fun <T> getItemViewType(position: Int, data: T): Int = 200

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        (holder as Item)
        (data as ProjectData).apply {
            val id = project_id
            val title = projectname
            val cover = cover_medium
            val address = displayedAddress
            // price_range is shown as given, with no currency formatting applied here.
            val price = price_range

            // Both branches reset clMain and clViewMore because a recycled holder keeps the state
            // of the last row bound to it. For example, a view-more holder reused for a real
            // project would otherwise leave the card invisible.
            if(Utility.checkIntIsNotNullOrZero(id)) {
                holder.clMain.isEnabled = true
                holder.clViewMore.visibility = View.GONE
                holder.clMain.visibility = View.VISIBLE

                holder.tvTitle.text = title
                holder.tvAddress.text = address
                holder.tvPrice.text = price
                holder.layoutLoading.visibility = View.GONE

                // The image is shown and loaded through Glide only when cover_medium passes the
                // non-null check; otherwise the no-image placeholder takes its place.
                if(Utility.checkStringIsNotNull(cover)) {
                    holder.layoutNoImage.visibility = View.GONE
                    holder.ivCover.visibility = View.VISIBLE
                    Glide.with(activity).load(cover).into(holder.ivCover)
                } else {
                    holder.ivCover.visibility = View.GONE
                    holder.layoutNoImage.visibility = View.VISIBLE
                }
            } else {
                // The card stays INVISIBLE, so it keeps its space in the layout, and it is
                // disabled so only the view-more tile handles taps.
                holder.clMain.isEnabled = false
                holder.clMain.visibility = View.INVISIBLE
                holder.clViewMore.visibility = View.VISIBLE
            }
        }
    }

    /**
     * No paging or video work is done for this list.
     */
    override fun onLoadLastItem(position: Int) {}

    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val clMain: ConstraintLayout
        val clViewMore: ConstraintLayout
        val layoutLoading: RelativeLayout
        val layoutNoImage: RelativeLayout
        val ivCover: ImageView
        val tvTitle: TextView
        val tvAddress: TextView
        val tvPrice: TextView
        init {
            clMain = view.findViewById(R.id.clMain)
            clViewMore = view.findViewById(R.id.clViewMore)
            layoutLoading = view.findViewById(R.id.layoutLoading)
            layoutNoImage = view.findViewById(R.id.layoutNoImage)
            ivCover = view.findViewById(R.id.ivCover)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvAddress = view.findViewById(R.id.tvAddress)
            tvPrice = view.findViewById(R.id.tvPrice)
            clMain.setOnClickListener {
                // layoutPosition is read when the tap happens, so it matches the holder's current
                // place in the list.
                activity.projectAdapterOnClick(this.layoutPosition)
            }
            clViewMore.setOnClickListener {
                activity.intentToProjectFromAdapter()
            }
        }
    }

}
