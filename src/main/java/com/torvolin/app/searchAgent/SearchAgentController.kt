/*
 * Declares the contracts linking the search-agent screen's view, presenter, interactor and router.
 * The interactor reports fetch outcomes through InteractorOutput, which the presenter implements.
 * The presenter then pushes the agent list to View.
 */
package com.torvolin.app.searchAgent

import com.torvolin.model.api.AccountData

class SearchAgentController {
    interface View {
        fun setAgentDataToView(data: List<AccountData>)
    }

    interface Presenter {
        fun getUserName(): String
        fun intentToSelectAgent()
        fun checkIfHaveStringOrNot()
        fun getPreferredAgentList()
    }

    interface InteractorOutput {
        fun onTimeOutRunAPI(type: String)
        fun onMaintenanceRunAPI(type: String)
        fun onSuccessGetPreferredList(data: MutableList<AccountData>)
    }

    interface Interactor {
        val branch: Int
        fun getPreferredAgentList()
        val userName: String
    }

    interface Router {
        fun intentToSelectAgent()
        fun intentToPreferredBranch()
    }
}
