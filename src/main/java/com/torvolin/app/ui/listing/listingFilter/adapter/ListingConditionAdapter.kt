/*
 * Lists item conditions as a single-choice radio list and passes the chosen condition to
 * ListingConditionAdapterListener. The same row layout is inflated for every item, and each row
 * binds a model's condition text and isSelected flag. When a row's check changes, all flags are
 * cleared, the row at the holder's layoutPosition is flagged, the list is redrawn, and a map keyed
 * "condition" and "value" goes to the listener. The flag on each model is the only record of the
 * selection.
 */
package com.torvolin.app.ui.listing.listingFilter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.listing.ListingConditionCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter

class ListingConditionAdapter(private val listener: ListingConditionAdapterListener) :
    BaseRecyclerViewAdapter<ListingConditionCommonModel>() {

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ListingConditionItem(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_item_dialog_single_selection,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ListingConditionItem).bind(recyclerviewItem[position])
    }

    /**
     * Only the first non-empty list is kept; after that, new data is dropped and the current
     * selection stays.
     */
    override fun addNewData(newData: List<ListingConditionCommonModel>) {
        // Data is only taken while the list is still empty
        if (recyclerviewItem.isEmpty()) {
            super.addNewData(newData)
        }
    }

    /**
     * Clears every flag, then flags one index; for example, tapping row 2 of 4 leaves only index 2
     * set.
     */
    private fun resetAllSelected(newPositionSelected: Int) {
        recyclerviewItem.forEachIndexed { _, listingConditionCommonModel ->
            listingConditionCommonModel.isSelected = false
        }
        recyclerviewItem[newPositionSelected].isSelected = true
        notifyDataSetChanged()
    }

    inner class ListingConditionItem(view: View) : RecyclerView.ViewHolder(view) {
        val cbSelection: RadioButton = view.findViewById(R.id.rbSelection)
        fun bind(condition: ListingConditionCommonModel) {
            cbSelection.text = condition.condition
            // Removing the old listener stops the isChecked assignment below from reporting a
            // false selection.
            cbSelection.setOnCheckedChangeListener(null)
            cbSelection.isChecked = condition.isSelected
            cbSelection.setOnCheckedChangeListener { _, _ ->
                val map = HashMap<String, Any>()
                map["condition"] = condition.id
                map["value"] = condition.condition
                // layoutPosition is read when the tap happens, so it names this row even after the
                // holder is recycled.
                resetAllSelected(layoutPosition)
                listener.onNewConditionSelected(map)
            }
        }
    }

    interface ListingConditionAdapterListener {
        fun onNewConditionSelected(param: HashMap<String, Any>)
    }
}
