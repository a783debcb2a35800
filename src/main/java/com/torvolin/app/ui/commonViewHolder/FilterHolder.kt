/*
 * Holders for the rows of a filter list, one subclass per row kind. The sealed parent inflates the
 * layout each subclass names into the given parent without attaching it. Every subclass looks up
 * its views once, when the holder is built, so an adapter can pick a subclass per view type and
 * switch over the sealed types when binding.
 */
package com.torvolin.app.ui.commonViewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R

/**
 * Rows of a filter list: a title, a value picked elsewhere, one input, or a min/max pair.
 */
sealed class FilterHolder(parent: ViewGroup, layout: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {

    class TitleHolder(parent: ViewGroup) : FilterHolder(parent, R.layout.rv_item_filter_title) {
        /**
         * Each lookup runs at construction, and a layout missing the id fails right there, because
         * a null cannot be stored in these non-null fields.
         */
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }

    class NoEditTextHolder(parent: ViewGroup) : FilterHolder(parent, R.layout.rv_item_filter_no_edit_text) {
        val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
        val tvSelectedValue: TextView = itemView.findViewById(R.id.tvSelectedValue)
    }

    class SingleEditTextHolder(parent: ViewGroup) : FilterHolder(parent, R.layout.rv_item_filter_single_edittext) {
        val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
        val etInput: EditText = itemView.findViewById(R.id.etInput)
    }

    /**
     * Holds both a price and a width label pair beside the min and max inputs.
     */
    class DoubleEditTextHolder(parent: ViewGroup) : FilterHolder(parent, R.layout.rv_item_filter_double_edittext) {
        val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
        val etMin: EditText = itemView.findViewById(R.id.etMin)
        val etMax: EditText = itemView.findViewById(R.id.etMax)
        val tvPriceMin: TextView = itemView.findViewById(R.id.tvPriceMin)
        val tvPriceMax: TextView = itemView.findViewById(R.id.tvPriceMax)
        val tvWidthMin: TextView = itemView.findViewById(R.id.tvWidthMin)
        val tvWidthMax: TextView = itemView.findViewById(R.id.tvWidthMax)
    }
}
