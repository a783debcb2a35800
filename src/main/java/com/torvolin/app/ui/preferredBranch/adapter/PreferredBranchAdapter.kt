/*
 * Shows branches in a RecyclerView list and filters them by keyword. The first batch given to
 * addNewData is kept in branchData as the search source, while the rows on screen live in the base
 * class's recyclerviewItem. searchBranchFromData replaces those rows with BranchDomain's matches,
 * and tapping a row hands its model to the OnItemClickCallback.
 */
package com.torvolin.app.ui.preferredBranch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.domain.BranchDomain
import com.torvolin.app.model.common.branch.BranchCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.gone

class PreferredBranchAdapter(
    private val context: Context,
    val onCallBackListener: OnItemClickCallback
) : BaseRecyclerViewAdapter<BranchCommonModel>() {

    private val branchData = mutableListOf<BranchCommonModel>()

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_preferred_location, parent, false)
        return BranchItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BranchItem).binding(recyclerviewItem[position])
    }

    /**
     * branchData is filled only while it is empty, so later batches reach the displayed list but
     * are never searched.
     */
    override fun addNewData(newData: MutableList<BranchCommonModel>) {
        if (branchData.isEmpty()) {
            branchData.addAll(newData)
        }
        super.addNewData(newData)
    }

    /**
     * Rebuilds the displayed rows from branchData, not from what is currently shown, so each
     * keyword starts again from the full first batch.
     */
    fun searchBranchFromData(keyword: String) {
        recyclerviewItem.clear()
        recyclerviewItem.addAll(BranchDomain().SearchBranchWithKeyword(keyword, branchData))
        notifyDataSetChanged()
    }

    inner class BranchItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun binding(data: BranchCommonModel) {
            val tvLocation = itemView.findViewById<TextView>(R.id.tvLocation)
            tvLocation.text = data.branchName

            // The result line in this row layout is hidden on every bind.
            val tvResult = itemView.findViewById<TextView>(R.id.tvResult)
            tvResult.gone()

            itemView.setOnClickListener {
                onCallBackListener.adapterOnClick(data)
            }
        }
    }

    interface OnItemClickCallback {
        fun adapterOnClick(data: BranchCommonModel)
    }
}
