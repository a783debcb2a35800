/*
 * Declares the agent repository contract: one call returns the verified-agent list directly, and
 * the other three deliver their results or an Int status through a RepositoryListener.
 */
package com.torvolin.app.repository.agentRepository

import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel
import com.torvolin.app.repository.BaseRepository.RepositoryListener

interface AgentRepositoryInterfaces {

    /**
     * Callers that omit the flag get true, so an empty cache triggers a fetch.
     */
    suspend fun fetchAgentDataForVerified(isNeedToLoadNew: Boolean = true): List<AgentCommonModel>

    suspend fun fetchAgentDetail(agentId: String, listener: RepositoryListener<AgentCommonModel, Int>)

    suspend fun fetchAgentReview(agentId: String, listener: RepositoryListener<List<AgentReviewCommonModel>, Int>)

    suspend fun fetchAgentPriority(params: HashMap<String, Any>, listener: RepositoryListener<List<AgentCommonModel>, Int>)

}
