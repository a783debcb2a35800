/*
 * Callbacks through which CheckAgentViewModel reports the agent list, an agent's listing and
 * closing totals as strings, its reviews, an empty review list, and load failures.
 */
package com.torvolin.app.ui.agent.checkAgent

import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel

interface CheckAgentActivityInterface {
    fun onCompleteFetchAgentData(agentData : List<AgentCommonModel>)
    fun onErrorGetAgentData()
    fun updateAgentData(totalListing : String, totalClosing : String)
    fun updateReviewAgent(reviewData : List<AgentReviewCommonModel>)
    fun onErrorGetReviewAgent()
    fun agentReviewsAreEmpty()
}
