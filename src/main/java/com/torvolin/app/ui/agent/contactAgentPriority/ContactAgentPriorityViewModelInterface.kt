/*
 * Operations the view model offers: load priority agents for a branch and filter an agent list by
 * keyword.
 */
package com.torvolin.app.ui.agent.contactAgentPriority

import com.torvolin.app.model.common.agent.AgentCommonModel

interface ContactAgentPriorityViewModelInterface {
    fun getAgentPriority(branchId: Int)
    fun searchAgentWithNameAndIdentityName(keyword : String, listOfAgentData: List<AgentCommonModel>) : List<AgentCommonModel>
}
