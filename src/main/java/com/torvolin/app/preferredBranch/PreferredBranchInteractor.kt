/*
 * Loads the branch list from the web service and saves the chosen branch id in the session. The
 * request runs in a coroutine, and the outcome is reported to the output as success, time-out or
 * maintenance.
 */
package com.torvolin.app.preferredBranch

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.BranchData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreferredBranchInteractor(
    private var output: PreferredBranchController.InteractorOutput
) : PreferredBranchController.Interactor {

    override fun getListBranch() {
        // The coroutine is launched on the Main dispatcher, so the output callbacks run on the UI
        // thread and can update views directly.
        CoroutineScope(Dispatchers.Main).launch {
            //send request to web service
            val response = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken())
                    .getListBranchAsync()
            )
            // 408 is the time-out status; every other status but 200 is reported as maintenance
            if (response.statusAccessing == 200) {
                // Null data becomes an empty list, and each item's fields are copied into a new
                // BranchData.
                output.onSuccessGetListBranch(response.data.orEmpty().map { BranchData().apply { id = it.id; branch_name = it.branch_name; province = it.province; address = it.address; phone = it.phone; email = it.email } })
            } else if (response.statusAccessing != 408) {
                output.onMaintenanceRunAPI("getListBranch")
            } else {
                output.onTimeOutRunAPI("getListBranch")
            }
        }
    }

    /**
     * The id is stored through SessionManager, not returned in any result intent.
     */
    override fun savePreferredBranch(branch: Int) = SessionManager.savePreferredBranch(branch)
}
