/*
 * Shows a single-choice list of categories as radio buttons and reports the picked one to a
 * listener. Each row's RadioButton shows a model's description and checked state from its
 * isSelected flag. A check change clears every flag, sets the flag at the tapped row, redraws all
 * rows, then sends the category id and description to ListingCategoriesListener. Selection lives
 * in the models, not the views, so it survives row recycling.
 */
package com.torvolin.app.ui.listing.listingFilter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter

class ListingCategoriesAdapter(private val listener: ListingCategoriesListener) :
    BaseRecyclerViewAdapter<CategoryCommonModel>() {
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ListingCategoryItem(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_item_dialog_single_selection,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ListingCategoryItem).bind(recyclerviewItem[position])
    }

    /**
     * Any later call is ignored once items are held, so the held models and their flags are never
     * replaced.
     */
    override fun addNewData(newData: List<CategoryCommonModel>) {
        // Data is only taken while the list is still empty
        if (recyclerviewItem.isEmpty()) {
            super.addNewData(newData)
        }
    }

    /**
     * Afterwards exactly one model is selected; the full redraw unchecks the row that was checked
     * before.
     */
    private fun resetAllSelected(newPositionSelected: Int) {
        recyclerviewItem.forEachIndexed { _, categoryCommonModel ->
            categoryCommonModel.isSelected = false
        }
        recyclerviewItem[newPositionSelected].isSelected = true
        notifyDataSetChanged()
    }

    inner class ListingCategoryItem(view: View) : RecyclerView.ViewHolder(view) {
        val cbSelection: RadioButton = view.findViewById(R.id.rbSelection)
        fun bind(category: CategoryCommonModel) {
            cbSelection.text = category.description
            // Detached first so setting isChecked on a recycled row cannot fire a listener left
            // from an earlier bind.
            cbSelection.setOnCheckedChangeListener(null)
            cbSelection.isChecked = category.isSelected
            cbSelection.setOnCheckedChangeListener { _, _ ->
                val map = HashMap<String, Any>()
                map["category"] = category.id
                map["value"] = category.description
                // Flags are updated before the listener is told, so it sees the new state.
                resetAllSelected(layoutPosition)
                listener.onNewCategorySelected(map)
            }
        }
    }


    interface ListingCategoriesListener {
        fun onNewCategorySelected(param: HashMap<String, Any>)
    }
}
