/*
 * Drives the row of slider indicator dots. At construction it fills the inherited item list with
 * one unselected IndicatorCommonModel per image. Later, updateSelected marks one model as selected
 * and rebinds every row, so each dot's ImageView mirrors its model's flag.
 */
package com.torvolin.app.ui.commonAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.model.common.general.IndicatorCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter

/**
 * Indicator for Slider
 *
 */
class IndicatorAdapter(
    private val totalImage: Int
) : BaseRecyclerViewAdapter<IndicatorCommonModel>() {

    /**
     * The superclass constructor has already run and totalImage is set, so the list exists here; a
     * count of zero or less leaves it empty.
     */
    init {

        // Start generate data
        generateData()

    }

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return IndicatorItem(LayoutInflater.from(parent.context).inflate(R.layout.rv_item_indicator, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IndicatorItem).bind(recyclerviewItem[position] as IndicatorCommonModel)
    }

    /**
     * Generate data
     */
    private fun generateData() {
        for (index in 0 until totalImage) {
            recyclerviewItem.add(IndicatorCommonModel())
        }
    }

    /**
     * Set Selected If Image Slider Change
     */
    fun updateSelected(position: Int) {
        // Every flag is cleared first so only one dot stays selected; e.g. with 3 dots and
        // position 1, the flags end as false, true, false.
        for (indicator in recyclerviewItem) {
            indicator.isSelected = false
        }
        recyclerviewItem[position].isSelected = true
        // All rows are refreshed, so the dot that was selected before is redrawn as unselected
        // too.
        notifyDataSetChanged()
    }


    private class IndicatorItem(view: View) : RecyclerView.ViewHolder(view) {
        val ivIndicator = view.findViewById<ImageView>(R.id.ivIndicator)

        /**
         * Init and update
         */
        fun bind(indicator: IndicatorCommonModel) {
            ivIndicator.isSelected = indicator.isSelected
        }
    }
}
