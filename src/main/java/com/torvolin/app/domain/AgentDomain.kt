/*
 * Runs agent lookups on the IO dispatcher through a repository and filters agent lists in memory
 * for search. Each fetch method launches a new coroutine and returns at once, so results reach the
 * caller only through the callback or listener passed in. The repository is resolved lazily on
 * first use, and an injected one takes priority.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.agentRepository.AgentRepository
import com.torvolin.app.repository.agentRepository.AgentRepositoryInterfaces
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AgentDomain(repository: AgentRepositoryInterfaces? = null) {

    /**
     * Created on first access, so building the domain does no repository work; a null constructor
     * argument falls back to AgentRepository.
     */
    private val agentRepository: AgentRepositoryInterfaces by lazy {
        repository ?: AgentRepository()
    }

    fun fetchAllAgentData(isNeedToLoadNew: Boolean, agentList: (agentList: List<AgentCommonModel>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // The callback runs inside the launched coroutine, so it is invoked on an IO thread
            // rather than on the caller's thread.
            agentList(agentRepository.fetchAgentDataForVerified(isNeedToLoadNew))
        }
    }

    fun getAgentDetail(
        agentId: String,
        listener: BaseRepository.RepositoryListener<AgentCommonModel, Int>
    ) {
        // A blank id or "0" launches nothing, so the listener is never called for it.
        if (agentId.isNotBlank() && agentId != "0") {
            CoroutineScope(Dispatchers.IO).launch {
                agentRepository.fetchAgentDetail(agentId, listener)
            }
        }
    }

    fun getAgentReview(
        agentId: String, repositoryListener: BaseRepository.RepositoryListener<List<AgentReviewCommonModel>, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            agentRepository.fetchAgentReview(agentId, repositoryListener)
        }
    }

    fun getAgentPriority(
        params: HashMap<String, Any>,
        listener: BaseRepository.RepositoryListener<List<AgentCommonModel>, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            agentRepository.fetchAgentPriority(params, listener)
        }
    }

    // Matches on name, identity name or phone, then keeps only agents with a group and branch that are not staff type 2.
    fun searchAgentWithNameAndIdentityName(
        keyword: String,
        listOfAgentData: List<AgentCommonModel>
    ): List<AgentCommonModel> {
        val result: ArrayList<AgentCommonModel> = ArrayList()
        // A null name, identity name or phone counts as empty text. An empty keyword therefore
        // matches every agent, and only the group, branch and staff checks narrow the list. Phone
        // matching is case-sensitive, unlike the other two fields.
        listOfAgentData.forEach { element ->
            var add = (element.fullname ?: "").contains(keyword, ignoreCase = true) ||
                    (element.identityName ?: "").contains(keyword, ignoreCase = true) ||
                    (element.phone ?: "").contains(keyword)

            add = add && element.groupName != null
            add = add && element.branchName != null
            add = add && element.isStaff != 2

            if (add) {
                result.add(element)
            }
        }
        return result
    }
}
