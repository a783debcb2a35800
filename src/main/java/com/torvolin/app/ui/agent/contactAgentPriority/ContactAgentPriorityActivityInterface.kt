/*
 * Callbacks the view model uses to report the agent fetch result to the screen.
 */
package com.torvolin.app.ui.agent.contactAgentPriority

import com.torvolin.app.model.common.agent.AgentCommonModel

interface ContactAgentPriorityActivityInterface {
    fun successGetAgentPriority(data: List<AgentCommonModel>)
    fun onFailureGetAgentPriority()
}
