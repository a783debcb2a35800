/*
 * Shows SimpleMenuModel titles as a single-type list, highlighting selected items, and reports
 * taps by position to a SimpleMenuListener. bindToHolder sets the text and background from the
 * model. The holder's click listener only reports layoutPosition, so changing selected and
 * rebinding is left to the listener. The paging and video callbacks do nothing.
 */
package com.torvolin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.model.app.SimpleMenuModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class SimpleMenuAdapter(private val context: Context, val radiusListener: SimpleMenuListener) :
    ItemAdapterListener {
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 1
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun getContext(): Context {
        return context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.rv_item_textview, parent, false)
        return Item(itemView)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        val item = holder as Item
        val simpleMenu = data as SimpleMenuModel
        item.textView.text = simpleMenu.title
        // Both branches set a background, so a recycled row never keeps the highlight of the item
        // it showed before.
        if (simpleMenu.selected) {
            item.clParent.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_200))
        } else {
            item.clParent.setBackgroundResource(R.drawable.button_transparent_rectangle)
        }
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onLoadMore() {
    }

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clParent: ConstraintLayout = itemView.findViewById(R.id.clParent)
        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so it reflects where the row is laid out
                // now rather than where it was first bound.
                radiusListener.onSimpleMenuSelected(layoutPosition)
            }
        }
    }

    /**
     * Callback for taps. It receives the row's layout position, which the implementer maps back to
     * its own list.
     */
    interface SimpleMenuListener {
        fun onSimpleMenuSelected(position: Int)
    }
}
