/*
 * Loads agent data through AgentDomain and reports results to a CheckAgentActivityInterface
 * listener, passing every callback through moveToCoroutineMainThread. Construction starts a fetch
 * of the full agent list with isNeedToLoadNew set to true. Detail and review requests each store
 * the requested id before calling AgentDomain. Their callbacks drop any response whose id no
 * longer matches that stored id, so only the latest request of each kind reaches the listener.
 */
package com.torvolin.app.ui.agent.checkAgent

import com.torvolin.app.domain.AgentDomain
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel

class CheckAgentViewModel(private val listener: CheckAgentActivityInterface, override var currentAgentId : Int = 0) : BaseViewModel(), CheckAgentViewModelInterface {

    init {
        // Runs from the constructor, so the listener passed in must already be able to handle
        // onCompleteFetchAgentData.
        fetchAgentData(true)
    }

    override fun fetchAgentData(isNeedToLoadNew: Boolean) {
        AgentDomain().fetchAllAgentData(isNeedToLoadNew = isNeedToLoadNew) { agentData ->
            moveToCoroutineMainThread {
                listener.onCompleteFetchAgentData(agentData)
            }
        }
    }

    override fun fetchAgentDetail(agentId: Int) {
        currentAgentId = agentId
        AgentDomain().getAgentDetail(agentId = agentId.toString(), listener = object : BaseRepository.RepositoryListener<AgentCommonModel, Int>{
            override fun onSuccess(something: AgentCommonModel) {
                // Ignore responses for an agent that is no longer selected
                if (currentAgentId == agentId){
                    // A null count becomes "0"; for example, totalListing 12 and totalClosing null
                    // give "12" and "0".
                    val totalListing = something.totalListing?.toString() ?: "0"
                    val totalClosing = something.totalClosing?.toString() ?: "0"
                    moveToCoroutineMainThread {
                        listener.updateAgentData(
                            totalListing,
                            totalClosing
                        )
                    }
                }
            }

            override fun onFailure(something: Int) {
                if (currentAgentId != agentId) return
                moveToCoroutineMainThread {
                    listener.onErrorGetAgentData()
                }
            }
        })
    }

    /**
     * Kept apart from currentAgentId, so detail and review requests for different agents do not
     * discard each other's responses.
     */
    private var latestReviewAgentId: Int = 0

    override fun fetchAgentReview(agentId: Int) {
        latestReviewAgentId = agentId
        AgentDomain().getAgentReview(agentId = agentId.toString(), repositoryListener = object : BaseRepository.RepositoryListener<List<AgentReviewCommonModel>, Int>{
            override fun onSuccess(something: List<AgentReviewCommonModel>) {
                if (latestReviewAgentId != agentId) return
                // An empty list gets its own callback instead of calling updateReviewAgent with no
                // items.
                if (something.isEmpty()){
                    moveToCoroutineMainThread {
                        listener.agentReviewsAreEmpty()
                    }
                }else{
                    moveToCoroutineMainThread {
                        listener.updateReviewAgent(reviewData = something)
                    }
                }

            }

            override fun onFailure(something: Int) {
                if (latestReviewAgentId != agentId) return
                moveToCoroutineMainThread {
                    listener.onErrorGetReviewAgent()
                }
            }
        })
    }

}
