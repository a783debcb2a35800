/*
 * Maps the four filter row kinds named by the companion constants to their FilterHolder view
 * holders, so that a view type becomes a holder; subclasses supply the item data and whatever
 * reports each row's view type.
 */
package com.torvolin.app.ui.commonAdapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.app.model.common.filter.FilterCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.app.ui.commonViewHolder.FilterHolder

abstract class FilterAdapter : BaseRecyclerViewAdapter<FilterCommonModel>() {

    companion object {
        const val TITLE = -3
        const val NO_EDIT_TEXT = -4
        const val SINGLE_EDIT_TEXT = -5
        const val DOUBLE_EDIT_TEXT = -6
    }

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE -> {
                FilterHolder.TitleHolder(parent)
            }
            NO_EDIT_TEXT -> {
                FilterHolder.NoEditTextHolder(parent)
            }
            SINGLE_EDIT_TEXT -> {
                FilterHolder.SingleEditTextHolder(parent)
            }
            else -> {
                FilterHolder.DoubleEditTextHolder(parent)
            }
        }
    }

}
