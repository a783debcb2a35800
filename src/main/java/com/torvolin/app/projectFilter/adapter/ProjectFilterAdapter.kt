/*
 * Supplies the recycler view with two kinds of row for the filter list. Position 0 is a title row,
 * and every other position is a value row. Clicking a value row's selected-value text passes that
 * row's layout position to onClick. bindToHolder casts each item to FilterModel and fills the text
 * from its string resource. It shows the "all" string when no value is set. The load-more and
 * video callbacks do nothing.
 */
package com.torvolin.app.projectFilter.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.model.app.FilterModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class ProjectFilterAdapter(
    private val activity: Activity,
    val onClick: (Int) -> Unit
) : ItemAdapterListener {

    private inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    inner class NoEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val tvSelectedValue: TextView = view.findViewById(R.id.tvSelectedValue)

        init {
            tvSelectedValue.setOnClickListener {
                // layoutPosition is the position in the current layout, which can differ from the
                // adapter position while updates are pending.
                onClick(layoutPosition)
            }
        }
    }

    override fun getContext(): Context {
        return activity
    }

    /**
     * viewType 0 inflates the title layout, and every other value falls through to the value-row
     * layout.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                Title(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.rv_item_filter_title, parent, false)
                )
            }
            else -> {
                NoEditText(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.rv_item_filter_no_edit_text, parent, false)
                )
            }
        }
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecyclerViewModel,
        listData: ArrayList<T>
    ) {
        // Every item must be a FilterModel, or the cast throws ClassCastException.
        val mData = data as FilterModel

        if (holder is Title) {
            holder.tvTitle.text = activity.getString(mData.getResources())
        } else {
            // Any holder that is not a Title must be a NoEditText, since getViewHolder creates
            // only these two.
            holder as NoEditText
            holder.tvSubTitle.text = activity.getString(mData.getResources())
            // A null value shows the same "all" label the presenter gives its first category.
            holder.tvSelectedValue.text = mData.value ?: activity.getString(R.string.all)
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // the first row is the title, all others are selectable values
        return when (position == 0) {
            true -> 0
            false -> 1
        }
    }

    override fun onLoadMore() {}

    override fun onLoadLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

}
