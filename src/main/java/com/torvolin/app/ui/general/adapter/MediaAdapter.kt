/*
 * Adapter showing one image per row, loaded from each item's media value. It uses the base
 * adapter's no-argument constructor, so no scroll listener or automatic loading row is set up.
 */
package com.torvolin.app.ui.general.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.setImage

/**
 * One image per row, e.g. a project's photo strip.
 */
class MediaAdapter(private val context: Context) : BaseRecyclerViewAdapter<MediaCommonModel>() {

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_list_image, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder has no fields, so the image view is found again on every bind; the base
        // adapter routes only non-placeholder rows here.
        holder.itemView.findViewById<ImageView>(R.id.ivListingImage).setImage(recyclerviewItem[position].media)
    }
}
