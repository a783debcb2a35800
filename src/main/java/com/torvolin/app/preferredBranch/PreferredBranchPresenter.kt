/*
 * Connects the branch screen to its interactor and router, and acts as the interactor's output so
 * results come back here to update the activity.
 */
package com.torvolin.app.preferredBranch

import com.torvolin.model.api.BranchData

class PreferredBranchPresenter(private val activity: PreferredBranch) :
    PreferredBranchController.Presenter, PreferredBranchController.InteractorOutput {
    private var interactor = PreferredBranchInteractor(this)
    private var router = PreferredBranchRouter(activity)

    override fun getListBranch() {
        interactor.getListBranch()
    }

    override fun selectBranch(branchId: Int) {
        // The branch is saved before returnIntent finishes the activity.
        interactor.savePreferredBranch(branchId)
        router.returnIntent()
    }

    override fun onSuccessGetListBranch(data: List<BranchData>) {
        // The loading view is replaced before the items are added.
        activity.showMainLayout()
        activity.addListBranchAdapter(data)
    }

    override fun onTimeOutRunAPI(type: String) {}
    override fun onMaintenanceRunAPI(type: String) {}

}
