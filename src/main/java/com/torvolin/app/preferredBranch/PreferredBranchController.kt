/*
 * Defines the contracts for the branch-selection screen. The View is driven by the Presenter, and
 * the Presenter calls the Interactor. The Interactor reports results back through
 * InteractorOutput, which the Presenter implements, and the Router finishes the screen.
 */
package com.torvolin.app.preferredBranch

import com.torvolin.model.api.BranchData

class PreferredBranchController {
    interface View {
        fun showLoadingLayout()
        fun showMainLayout()
        fun addListBranchAdapter(data: List<BranchData>)
        fun adapterOnClick(branchId: Int)
    }

    interface Presenter {
        fun getListBranch()
        fun selectBranch(branchId: Int)
    }

    interface Interactor {
        fun getListBranch()
        fun savePreferredBranch(branch: Int)
    }

    interface InteractorOutput {
        fun onSuccessGetListBranch(data: List<BranchData>)
        fun onTimeOutRunAPI(type: String)
        fun onMaintenanceRunAPI(type: String)
    }

    interface Router {
        fun returnIntent()
    }
}
