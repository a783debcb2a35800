/*
 * Connects SearchAgent to its interactor and router. View requests pass down, and fetched agents
 * go back to the activity. checkIfHaveStringOrNot chooses the start path from the stored branch.
 */
package com.torvolin.app.searchAgent

import com.torvolin.model.api.AccountData

class SearchAgentPresenter(private val activity: SearchAgent) : SearchAgentController.Presenter, SearchAgentController.InteractorOutput {
    private var interactor: SearchAgentInteractor = SearchAgentInteractor(activity, this)
    private var router: SearchAgentRouter = SearchAgentRouter(activity)

    override fun getPreferredAgentList() = interactor.getPreferredAgentList()

    override fun onSuccessGetPreferredList(data: MutableList<AccountData>) {
        activity.setAgentDataToView(data)
    }

    override fun intentToSelectAgent() = router.intentToSelectAgent()
    override fun checkIfHaveStringOrNot() {
        // A branch of 0 sends the user to branch selection. Its result returns to
        // SearchAgent.onActivityResult, which fetches the list or closes the screen.
        if (interactor.branch != 0) {
            getPreferredAgentList()
        } else {
            router.intentToPreferredBranch()
        }
    }

    override fun getUserName(): String = interactor.userName

    /**
     * Timeout and maintenance outcomes change nothing on screen, so the avatars stay as laid out.
     */
    override fun onTimeOutRunAPI(type: String) {

    }

    override fun onMaintenanceRunAPI(type: String) {

    }
}
