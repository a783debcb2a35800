/*
 * Fetches the agent priority list through AgentDomain with an empty parameter map, then reports
 * the outcome to the screen through its listener via moveToCoroutineMainThread. It also reads the
 * user name and branch from SessionManager.
 */
package com.torvolin.app.ui.agent.searchAgent

import com.torvolin.app.domain.AgentDomain
import com.torvolin.app.model.common.agent.AgentCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.utilities.SessionManager
import java.util.HashMap

class SearchAgentViewModel(private val listener: SearchAgentActivityInterface) : BaseViewModel(), SearchAgentViewModelInterface {

    override fun getAgentPriority() {
        val params = HashMap<String, Any>()

        AgentDomain().getAgentPriority(params, object : BaseRepository.RepositoryListener<Any, Any> {
            override fun onFailure(much: Any) {
                // The failure payload is treated as a numeric error code.
                val errorCode = (much as Number).toInt()
                moveToCoroutineMainThread {
                    // Only the internal server error code reaches the screen; any other code
                    // produces no callback.
                    when (errorCode) {
                        BaseRepository.INTERNAL_SERVER_ERROR -> listener.onFailureGetAgentPriority()
                    }
                }
            }

            override fun onSuccess(much: Any) {
                val something = much as List<AgentCommonModel>
                moveToCoroutineMainThread {
                    listener.successGetAgentPriority(something)
                }
            }
        })
    }

    override fun getUserName(): String {
        return SessionManager.userName
    }

    override fun getBranch(): Int {
        return SessionManager.branch
    }
}
