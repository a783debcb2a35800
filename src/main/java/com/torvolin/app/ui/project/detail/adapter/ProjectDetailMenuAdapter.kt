/*
 * Shows ProjectDetailModel entries as menu rows with an icon and a description and reports taps by
 * index. Binding works as in the info adapter but inflates the menu row layout. Each bind sets a
 * click listener that passes the row's bind-time position to onMenuClick.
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

class ProjectDetailMenuAdapter(
    private val context: Context,
    private val onClickListener: OnClickListener
):
    BaseRecyclerViewAdapter<ProjectDetailModel>() {
    interface OnClickListener{
        fun onMenuClick(position: Int)
    }
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.rv_item_detail_menu, parent, false)
        return MenuView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because generateViewHolder only returns MenuView.
        val viewHolder = holder as MenuView
        val item = recyclerviewItem[position]
        viewHolder.setData(item)
        holder.itemView.setOnClickListener {
            // The index is the bind-time position into recyclerviewItem, so the listener can look
            // up the tapped entry there.
            onClickListener.onMenuClick(position)
        }
    }

    inner class MenuView(view:View): RecyclerView.ViewHolder(view){
        fun setData(data: ProjectDetailModel){
            // The icon is the drawable returned by setTintColor for the constructor context.
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageDrawable(data.setTintColor(context))
            itemView.findViewById<TextView>(R.id.tvDesc).text = data.desc
        }

    }
}
