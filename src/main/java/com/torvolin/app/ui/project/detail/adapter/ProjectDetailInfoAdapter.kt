/*
 * Shows ProjectDetailModel entries as rows with an icon and a description, with no click handling.
 * The constructor context inflates each row and is also passed to the model's setTintColor, whose
 * returned drawable becomes the icon.
 */
package com.torvolin.app.ui.project.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.app.ui.project.detail.model.ProjectDetailModel

class ProjectDetailInfoAdapter(private val context: Context): BaseRecyclerViewAdapter<ProjectDetailModel>() {
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.rv_item_project_detail_info, parent, false)
        return InfoView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because generateViewHolder only returns InfoView.
        val viewHolder = holder as InfoView
        val item = recyclerviewItem[position]
        viewHolder.setData(item)
    }

    inner class InfoView(view: View): RecyclerView.ViewHolder(view){
        fun setData(data: ProjectDetailModel){
            // Both views are looked up with findViewById on each bind, since the holder keeps no
            // references.
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageDrawable(data.setTintColor(context))
            itemView.findViewById<TextView>(R.id.tvDesc).text = data.desc
        }
    }
}
