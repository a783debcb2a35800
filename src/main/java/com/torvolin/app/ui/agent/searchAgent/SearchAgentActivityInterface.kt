/*
 * Callbacks through which the view model returns the agent priority list or a failure.
 */
package com.torvolin.app.ui.agent.searchAgent

import com.torvolin.app.model.common.agent.AgentCommonModel

/**
 * Search Agent Activity Interface
 */
interface SearchAgentActivityInterface {

    fun successGetAgentPriority(data: List<AgentCommonModel>)

    fun onFailureGetAgentPriority()
}
