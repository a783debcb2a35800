/*
 * Shows a list of media images, one per row. Each row inflates rv_project_detail_type_detail, and
 * the item's media is loaded into ivMedia through the setImage extension.
 */
package com.torvolin.app.ui.project.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.setImage

class ProjectDetailTypeMediaAdapter(
    private val context: Context
) : BaseRecyclerViewAdapter<MediaCommonModel>() {

    /**
     * The cast assumes the holder was created by generateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MediaView).setData(recyclerviewItem[position] as MediaCommonModel)
    }
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MediaView(LayoutInflater.from(context).inflate(R.layout.rv_project_detail_type_detail, parent, false))
    }

    inner class MediaView(view: View) : RecyclerView.ViewHolder(view) {

        fun setData(data: MediaCommonModel) {
            // Every bind sets the image again, so a recycled row shows only its current item's
            // media.
            itemView.findViewById<ImageView>(R.id.ivMedia).setImage(data.media)
        }
    }
}
