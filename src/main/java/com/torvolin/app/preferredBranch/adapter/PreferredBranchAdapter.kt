/*
 * Adapts a list of BranchData into rows of the preferred-location row layout for the
 * PreferredBranch activity, showing each branch name and reporting taps back to that activity by
 * branch id. getViewHolder inflates a row into an Item, bindToHolder fills it, and the Item's
 * click listener calls activity.adapterOnClick. The load-more, last-item and video hooks are left
 * empty, so the list is shown exactly as given.
 */
package com.torvolin.app.preferredBranch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.preferredBranch.PreferredBranch
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.recyclerView.AdapterAdditionalFunction
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel
import com.torvolin.utilities.recyclerView.ItemAdapterListener

class PreferredBranchAdapter(private val activity: PreferredBranch) : AdapterAdditionalFunction(), ItemAdapterListener {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_preferred_location, parent, false)
        return Item(view)
    }

    /**
     * Both casts are unchecked, so the list must hold only BranchData and holders must come from
     * getViewHolder; the listener is set again on each bind so a reused holder reports its current
     * branch.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecyclerViewModel, listData: ArrayList<T>) {
        val item = holder as Item
        val data = data as BranchData

        item.tvLocation.text = data.branch_name
        item.setOnclickListener(data)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position gets the same view type, and getViewHolder ignores viewType anyway, so
        // all rows share one layout.
        return 200
    }

    override fun onLoadMore() {
    }

    override fun onLoadLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun getContext(): Context {
        return activity
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val tvResult: TextView = view.findViewById(R.id.tvResult)

        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)

        /**
         * Runs once per holder when it is created, so tvResult is hidden for every row without any
         * work in bindToHolder.
         */
        init {
            setViewGone(tvResult)
        }

        fun setOnclickListener(data: BranchData) {
            clParent.setOnClickListener {
                // A branch whose id is null is reported as 0.
                activity.adapterOnClick(data.id ?: 0)
            }
        }
    }
}
