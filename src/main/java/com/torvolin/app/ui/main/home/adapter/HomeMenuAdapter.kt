/*
 * Lists home menu entries, each showing an icon and a title taken from resource ids in
 * HomeMenuModel. Rows bind by position from the base adapter's list. A tap reports the row's index
 * back through OnItemClickCallback.
 */
package com.torvolin.app.ui.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.model.app.HomeMenuModel

class HomeMenuAdapter(
    private val context: Context,
    private val onCallBackListener: OnItemClickCallback) :
    BaseRecyclerViewAdapter<HomeMenuModel>()
{

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_home_menu_news, parent, false)
        return MenuItem(layoutView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        (holder as MenuItem).setData(recyclerviewItem[position])
    }

    /**
     * The host implements this to react to a menu tap, given only the row index.
     */
    interface OnItemClickCallback
    {
        fun adapterMenuOnClick(position: Int)
    }

    inner class MenuItem(view: View) : RecyclerView.ViewHolder(view)
    {
        fun setData(data: HomeMenuModel) = with(itemView) {
            val icon = findViewById<ImageView>(R.id.ivMenuIcon)
            // The icon id is set as the view's background, not its image. Both ids must be
            // non-null, or the bind throws NullPointerException.
            icon.background = ContextCompat.getDrawable(this@HomeMenuAdapter.context, data.icon!!)
            val name = findViewById<TextView>(R.id.tvMenuName)
            name.text = this@HomeMenuAdapter.context.getString(data.title!!)
            // layoutPosition is read at click time, so the index reflects the row's current place
            // in the layout, not the position it was bound at.
            setOnClickListener {
                onCallBackListener.adapterMenuOnClick(layoutPosition)
            }
        }
    }
}
