/*
 * Draws a row of dot indicators in which the dot whose index equals the model's selectedPosition
 * gets the selected layout and every other dot the unselected one. The choice happens entirely in
 * getItemViewType and getViewHolder, while bindToHolder does nothing, so a dot's look depends only
 * on its view type. With isBannerIndicator set, both holder types swap their dot drawable for the
 * primary-colour variant when they are created.
 */
package com.torvolin.app.main.fragment.listingFavorite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.model.app.PageIndicatorModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

import java.util.ArrayList

/*
* Adapter untuk set page indicator pada banner & media photo
* */
class PageIndicatorAdapter(
    private var context: Context,
    private var isBannerIndicator: Boolean = false
) : ItemAdapterListener {

    override fun getContext(): Context {
        return context
    }

    /**
     * Casts data to PageIndicatorModel; with selectedPosition 2, position 2 yields TYPE_SELECTED
     * (111) and positions 0, 1 and 3 yield TYPE_UN_SELECTED (100).
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        val model = data as PageIndicatorModel
        return if (model.selectedPosition == position) {
            TYPE_SELECTED
        } else {
            TYPE_UN_SELECTED
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than TYPE_SELECTED, including unknown ones, falls back to the
        // unselected layout.
        if (viewType != TYPE_SELECTED) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_tab_unselected, parent, false)
            holder = UnSelected(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_tab_selected, parent, false)
            holder = Selected(view)
        }

        return holder
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        //no operation
    }

    override fun onLoadMore() {}
    override fun onLoadLastItem(position: Int) {}
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        //no operation
    }

    inner class Selected(view: View) : RecyclerView.ViewHolder(view) {
        private val ivDotSelected: ImageView = view.findViewById(R.id.ivDotSelected)

        /**
         * Runs once per holder creation, so the banner colour stays fixed for the holder's life;
         * without the flag the layout's own drawable is kept.
         */
        init {
            if (isBannerIndicator) {
                ivDotSelected.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_selected_color_primary))
            }
        }
    }

    inner class UnSelected(view: View) : RecyclerView.ViewHolder(view) {
        val ivDotUnselected: ImageView = view.findViewById(R.id.ivDotUnselected)

        init {
            if (isBannerIndicator) {
                ivDotUnselected.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_unselected_color_primary))
            }
        }
    }

    /**
     * These values are returned as view types, and getViewHolder tests only for TYPE_SELECTED.
     */
    companion object {
        const val TYPE_UN_SELECTED = 100
        const val TYPE_SELECTED = 111
    }
}
