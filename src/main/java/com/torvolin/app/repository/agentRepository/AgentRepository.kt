/*
 * Loads agent data via the BaseRepository client, wrapping each async call in
 * BaseController.baseCall and branching on its statusAccessing code. The verified-agent list is
 * returned directly and cached in SessionManager, while the detail, review and preferred-agent
 * lookups report mapped models or the status code to a RepositoryListener.
 */
package com.torvolin.app.repository.agentRepository

import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController
import com.torvolin.utilities.SessionManager

class AgentRepository: BaseRepository(), AgentRepositoryInterfaces {

    /**
     * Fetch agent data for verified agent process
     * */
    override suspend fun fetchAgentDataForVerified(isNeedToLoadNew: Boolean): List<AgentCommonModel> {
        // A non-empty cached list is returned even when isNeedToLoadNew is true; an empty cache
        // with the flag false yields an empty list and makes no request.
        val agentOld = SessionManager.getCheckAgentForVerifiedData()
        return if (agentOld.isNotEmpty()) {
            agentOld.mapModel()
        } else if (isNeedToLoadNew) {
            val callback = BaseController.baseCall(client().getAllAgentContactForCheckVerifiedAsync())
            if (callback.statusAccessing == 200) {
                // Caching before mapping lets the next call skip the network; any status other
                // than 200 stores nothing and returns an empty list.
                SessionManager.saveCheckAgentForVerifiedData(callback.data!!)
                callback.data!!.mapModel()
            } else ArrayList()
        } else ArrayList()
    }

    /**
     * Fetch data of agent detail using agent id
     * */
    override suspend fun fetchAgentDetail(agentId: String, listener: RepositoryListener<AgentCommonModel, Int>) {
        val callback = BaseController.baseCall(client().getAgentDetailByIdAsync(agentId))
        val onSuccess = {
            listener.onSuccess(callback.data!!.map())
        }
        val onFailure = {
            listener.onFailure(callback.statusAccessing)
        }
        // The same onFailure lambda fills both of the last two slots, so whichever of them
        // checkResponse takes, the listener receives the raw status code.
        checkResponse(callback.statusAccessing, onSuccess, onFailure, onFailure)
    }

    /**
     * Fetch data of agent review using agent id (agentId)
     * */
    override suspend fun fetchAgentReview(agentId: String, listener: RepositoryListener<List<AgentReviewCommonModel>, Int>) {
        val callback = BaseController.baseCall(client().getAgentReviewByIdAsync(agentId))
        val onSuccess = {
            listener.onSuccess(callback.data!!.mapModel())
        }
        val onFailure = {
            listener.onFailure(callback.statusAccessing)
        }
        checkResponse(callback.statusAccessing, onSuccess, onFailure, onFailure)
    }

    /**
     * Fetch preferred agent list and parse to list of common model
     * */
    override suspend fun fetchAgentPriority(params: HashMap<String, Any>, listener: RepositoryListener<List<AgentCommonModel>, Int>) {
        val callback = BaseController.baseCall(client().getPreferredAgentListAsync(params))
        val onSuccess = {
            callback.data?.let {
                listener.onSuccess(it.mapModel())
            }
        }
        val onFailure = {
            listener.onFailure(callback.statusAccessing)
        }
        checkResponse(callback.statusAccessing, onSuccess, onFailure, onFailure)
    }

}
