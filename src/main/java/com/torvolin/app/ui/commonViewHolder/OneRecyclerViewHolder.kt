package com.torvolin.app.ui.commonViewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R

/**
 * A row that is itself a horizontal list, e.g. the quick filters above a listing list.
 */
class OneRecyclerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.rv_item_recycler_view, parent, false)
) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.rv)
}
