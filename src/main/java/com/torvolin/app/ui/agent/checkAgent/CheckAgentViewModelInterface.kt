/*
 * Implemented by CheckAgentViewModel; currentAgentId stores the agent id of the latest detail
 * request.
 */
package com.torvolin.app.ui.agent.checkAgent

interface CheckAgentViewModelInterface {
    var currentAgentId : Int
    fun fetchAgentData(isNeedToLoadNew : Boolean )
    fun fetchAgentDetail(agentId: Int)
    fun fetchAgentReview(agentId: Int)
}
