/*
 * Renders SimpleMenuModel items as check boxes in a recycler view driven through
 * ItemAdapterListener, keeping each model's selected flag in step with its box. getViewHolder
 * inflates the row. bindToHolder fills the row, then attaches a listener that writes check changes
 * back to the model. The paging and video callbacks are empty, and every position reports view
 * type 1.
 */
package com.torvolin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.model.app.SimpleMenuModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class SimpleCheckAdapter(private val context: Context) : ItemAdapterListener {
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
            LayoutInflater.from(context).inflate(R.layout.rv_item_check_box, parent, false)
        return SimpleItemHolder(itemView)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        val itemHolder = holder as SimpleItemHolder
        val simpleModel = data as SimpleMenuModel
        // Detaches the previous listener first. Otherwise, setting isChecked on a recycled holder
        // would fire the old listener and write the new state into the model that holder showed
        // before.
        itemHolder.cbItem.setOnCheckedChangeListener(null)
        itemHolder.setData(simpleModel)
        itemHolder.setOnClick(simpleModel)
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onLoadMore() {
    }

    inner class SimpleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cbItem: CheckBox = itemView.findViewById(R.id.cbItem)

        fun setData(data: SimpleMenuModel) {
            cbItem.text = data.title
            cbItem.isChecked = data.selected
        }

        fun setOnClick(data: SimpleMenuModel) {
            // Writes into the same model instance that was bound, so the list data reflects the
            // boxes without any notify call.
            cbItem.setOnCheckedChangeListener { buttonView, isChecked ->
                data.selected = isChecked
            }
        }
    }
}
