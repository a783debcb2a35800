/*
 * Loads the priority agent list for a branch and hands the result to the activity listener.
 * getAgentPriority builds the request parameters and passes them to AgentDomain. The callback
 * results are switched back through moveToCoroutineMainThread before the listener is called.
 * Search is passed straight to AgentDomain.
 */
package com.torvolin.app.ui.agent.contactAgentPriority

import com.torvolin.app.domain.AgentDomain
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.utilities.SessionManager

class ContactAgentPriorityViewModel(private val listener: ContactAgentPriorityActivityInterface) :
    BaseViewModel(), ContactAgentPriorityViewModelInterface {

    override fun getAgentPriority(branchId: Int) {
        val parameter = hashMapOf<String, Any>()
        // A branchId of 0 means no branch was given, so the session branch is used instead; if
        // that is also 0, the request carries no branch_id key at all.
        if (branchId != 0) {
            parameter["branch_id"] = branchId
        } else {
            // No branch given: fall back to the branch stored in the session
            val defaultBranchId = SessionManager.getBranch()
            println("masuk defaultbranchId $defaultBranchId")
            if (defaultBranchId != 0)
                parameter["branch_id"] = defaultBranchId
        }
        AgentDomain().getAgentPriority(parameter, object : BaseRepository.RepositoryListener<List<AgentCommonModel>, Int> {
            override fun onSuccess(something: List<AgentCommonModel>) {
                moveToCoroutineMainThread {
                    listener.successGetAgentPriority(something)
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread {
                    // Only INTERNAL_SERVER_ERROR reaches the listener, so any other failure code
                    // produces no callback.
                    if (something == BaseRepository.INTERNAL_SERVER_ERROR)
                        listener.onFailureGetAgentPriority()
                }
            }
        })
    }

    override fun searchAgentWithNameAndIdentityName(keyword: String, listOfAgentData: List<AgentCommonModel>): List<AgentCommonModel> {
        return AgentDomain().searchAgentWithNameAndIdentityName(keyword, listOfAgentData)
    }

}
