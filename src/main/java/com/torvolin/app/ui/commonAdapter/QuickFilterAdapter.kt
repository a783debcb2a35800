/*
 * Lists quick filter names as tappable chips. addNewData empties the current list before the
 * inherited add. Each bind sets the text, picks which of three spacer views to show from the row's
 * position, and forwards taps with the bound model to QuickFilterListener.
 */
package com.torvolin.app.ui.commonAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.gone
import com.torvolin.extension.visible

class QuickFilterAdapter(val listener: QuickFilterListener) :
    BaseRecyclerViewAdapter<QuickFilterCommonModel>() {


    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QuickFilterItem(LayoutInflater.from(parent.context).inflate(R.layout.rv_item_quick_filter, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as QuickFilterItem).bind(recyclerviewItem[position] as QuickFilterCommonModel)
    }

    /**
     * Override add new data method
     *
     * @param newData
     */
    override fun addNewData(newData: MutableList<QuickFilterCommonModel>) {

        // Clear data if we have
        if (recyclerviewItem.isNotEmpty()) {
            // The list is emptied first so the super call starts from no items, and models from an
            // earlier call are not kept alongside the new ones.
            recyclerviewItem.clear()
        }
        super.addNewData(newData)
    }


    /**
     * View Holder
     *
     * @property vLeftSpace
     * @property vRightSpace
     * @property vItemMargin
     * @property tvQuickFilter
     * @constructor
     */
    inner class QuickFilterItem(view: View) : RecyclerView.ViewHolder(view) {
        val vLeftSpace = view.findViewById<View>(R.id.vLeftSpace)
        val vRightSpace = view.findViewById<View>(R.id.vRightSpace)
        val vItemMargin = view.findViewById<View>(R.id.vItemMargin)
        val tvQuickFilter = view.findViewById<TextView>(R.id.tvQuickFilter)


        /**
         * Bind and update
         *
         * @param model
         */
        fun bind(model: QuickFilterCommonModel) {
            val str = model.name
            tvQuickFilter.text = str


            // Init Space || Margin
            initSpace()

            // Click
            onClick(model)
        }

        private fun onClick(model: QuickFilterCommonModel) {
            tvQuickFilter.setOnClickListener {
                // The listener receives the model captured at bind time; rebinding the holder
                // replaces this listener with one for the new model.
                listener.onItemClick(model)
            }
        }

        /**
         * Init space Left and Right
         * Note : We display margin or left space || right space
         */
        private fun initSpace() {
            // All three views are hidden first because holders are recycled and would otherwise
            // keep the visibility set for an earlier position.
            vRightSpace.gone()
            vLeftSpace.gone()
            vItemMargin.gone()

            // Item First
            when(layoutPosition) {
                    // Branches are tried in order. With 3 items, position 0 shows the left space
                    // and margin, 1 shows only the margin, and 2 shows only the right space. A
                    // single item matches 0 first and never gets the right space.
                    0 -> {
                        vItemMargin.visible()
                        vLeftSpace.visible()
                    }
                    itemCount - 1 -> {
                        // The last row gets the right space but no item margin.
                        vRightSpace.visible()
                    }
                else -> {
                    vItemMargin.visible()
                }
            }
        }
    }


    interface QuickFilterListener {
        fun onItemClick(quickFilter: QuickFilterCommonModel)
    }
}
