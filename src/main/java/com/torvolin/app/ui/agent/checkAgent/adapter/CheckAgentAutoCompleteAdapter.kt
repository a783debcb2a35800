/*
 * Drives an autocomplete list of agents that filters a locally held copy of agent data as the user
 * types and highlights the typed keyword in the results. setAgentData stores the full list and
 * reruns the search with the last keyword. searchAgentFromData filters the list, sorts it by name
 * and fills the displayed items, telling the host through CheckAgentAdapterListener whether to
 * show or hide the suggestions. The keyword field is shared state: the search sets it and each
 * bind reads it to colour matches. Tapping a row hands its agent back to the host.
 */
package com.torvolin.app.ui.agent.checkAgent.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.domain.AgentDomain
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.ui.BaseRecyclerViewAdapter
import com.torvolin.extension.setImage
import de.hdodenhof.circleimageview.CircleImageView

class CheckAgentAutoCompleteAdapter(private val context: Context,val checkAgentAdapterListener: CheckAgentAdapterListener):
    BaseRecyclerViewAdapter<AgentCommonModel>() {

    /**
     * Full unfiltered data; the displayed rows live in the inherited recyclerviewItem list
     * instead.
     */
    private val agentData = mutableListOf<AgentCommonModel>()
    /**
     * Last searched text, kept so setAgentData can repeat the search and createSpannable can
     * highlight it.
     */
    private var keyword: String = ""
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rv_item_agent_auto_complete, parent, false)
        return CheckAgentAutoCompleteItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = recyclerviewItem[position]

        // Items with the reserved agent id -888 are not bound
        if (item.agentId != -888) {
            (holder as CheckAgentAutoCompleteItem).setData(item)
        }
    }

    inner class CheckAgentAutoCompleteItem(view: View) : RecyclerView.ViewHolder(view) {
        private val tvRealName = view.findViewById<TextView>(R.id.tvRealName)
        private val tvBusinessName = view.findViewById<TextView>(R.id.tvBusinessName)
        private val tvBranch = view.findViewById<TextView>(R.id.tvBranch)
        private val tvPhoneNumber = view.findViewById<TextView>(R.id.tvPhoneNumber)
        private val civAvatar = view.findViewById<CircleImageView>(R.id.civAvatar)

        fun setData(agentData: AgentCommonModel) {
            // For fullname Ana and metaId 12 this gives "Ana (12)"; the branch line built below is
            // not highlighted.
            val name = agentData.fullname + " (" + agentData.metaId + ")"
            val businessName = agentData.getFixedIdentityName()
            val branch =  agentData.groupName + " - (" + agentData.branchName + ")"
            tvRealName.text = createSpannable(name)
            tvBusinessName.text = createSpannable(businessName)
            // A missing phone shows as a dash, which still passes through the highlighter.
            tvPhoneNumber.text = createSpannable(agentData.phone ?: "-")
            tvBranch.text = branch
            civAvatar.setImage(agentData.avatar)
            onClick(agentData)
        }

        fun onClick(agentData: AgentCommonModel) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    checkAgentAdapterListener.onItemClick(agentData)
                }

            })
        }

        // Highlights the first case-insensitive match of the current keyword
        private fun createSpannable(text: String): Spannable {
            val spannable: Spannable = SpannableString(text)
            // Example: keyword "an" in "Ana (12)" gives index 0, so characters 0 to 2 turn red;
            // only the first match is coloured.
            val keyStartIndex: Int = text.indexOf(keyword, ignoreCase = true)
            if (keyStartIndex != -1) {
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_500)),
                    keyStartIndex,
                    keyStartIndex + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannable
        }
    }

    fun searchAgentFromData(keyword: String) {
        Log.d("Autocomplete",keyword)
        this.keyword = keyword
        // Until agent data has arrived there is nothing to filter, so a loading row is added
        // instead of results.
        if(agentData.isNotEmpty()){
            val filterAgent = AgentDomain().searchAgentWithNameAndIdentityName(keyword, agentData).sortedBy {
                it.fullname
            }
            // Old results are cleared before either branch, so an empty search result leaves no
            // stale rows in the item list.
            recyclerviewItem.clear()

            // An empty keyword hides the suggestions even when the filter matched agents.
            if(filterAgent.isNotEmpty() && keyword != "") {
                checkAgentAdapterListener.showAutoComplete()
                recyclerviewItem.addAll(filterAgent.toMutableList())
                notifyDataSetChanged()
            } else {
                checkAgentAdapterListener.hideAutoComplete()
            }

        } else {
            addLoadingHolder()
        }

    }

    fun setAgentData(agentData: List<AgentCommonModel>) {
        this.agentData.clear()
        this.agentData.addAll(agentData)
        // Rerunning with the stored keyword updates the suggestions for text typed before the data
        // loaded.
        searchAgentFromData(keyword)
    }

    /**
     * Host callbacks for a row tap and for requests to show or hide the suggestion view.
     */
    interface CheckAgentAdapterListener {
        fun onItemClick(agentCommonModel: AgentCommonModel)
        fun showAutoComplete()
        fun hideAutoComplete()
    }
}
