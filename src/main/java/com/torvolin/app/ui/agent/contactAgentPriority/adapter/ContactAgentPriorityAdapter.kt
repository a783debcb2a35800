/*
 * Lists agents in a RecyclerView and filters them by keyword. The first non-empty batch given to
 * addNewData is kept in agentData as the search source, while the base adapter's recyclerviewItem
 * holds the rows on screen. searchAgentFromData replaces the shown rows with AgentDomain's matches
 * from agentData. Each row loads its avatar with a progress bar and passes taps to the callback.
 */
package com.torvolin.app.ui.agent.contactAgentPriority.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torvolin.R
import com.torvolin.app.domain.AgentDomain
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.utilities.ImageUtility

class ContactAgentPriorityAdapter(private val context: Context, private val onCallbackListener: OnItemClickCallBack) :
    BaseRecyclerViewAdapter<AgentCommonModel>() {

    // Full agent list kept from the first load, used as the source for searching
    private val agentData = mutableListOf<AgentCommonModel>()

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AgentItem(
            LayoutInflater.from(context).inflate(R.layout.adapter_list_agent, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AgentItem).binding(recyclerviewItem[position])
    }

    override fun addNewData(newData: List<AgentCommonModel>) {
        // Only the first non-empty load is stored, so later batches are shown but never searched.
        if (agentData.isEmpty()) {
            agentData.addAll(newData)
        }
        super.addNewData(newData)
    }

    /**
     * Matches are taken from agentData rather than the current rows, so each keyword searches the
     * full list instead of narrowing the last result.
     */
    fun searchAgentFromData(keyword: String) {
        recyclerviewItem.clear()
        recyclerviewItem.addAll(AgentDomain().searchAgentWithNameAndIdentityName(keyword, agentData))
        notifyDataSetChanged()
    }

    interface OnItemClickCallBack {
        fun onItemClicked(data: AgentCommonModel)
    }

    private inner class AgentItem(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val civAgentAvatar: ImageView = itemView.findViewById(R.id.civAgentAvatar)
        val tvAgentName: TextView = itemView.findViewById(R.id.tvAgentName)
        val clSeeProfile: ConstraintLayout = itemView.findViewById(R.id.clSeeProfile)
        val pbLoading : ProgressBar = itemView.findViewById(R.id.pbLoading)

        fun binding(data: AgentCommonModel) {
            ImageUtility.setImage(
                context,
                data.avatar,
                civAgentAvatar,
                pbLoading
            )
            tvAgentName.text = data.fullname
            // The click listener is set again on every bind, so a recycled row reports the agent
            // it currently shows.
            itemView.setOnClickListener {
                onCallbackListener.onItemClicked(data)
            }
        }
    }
}
