package com.torvolin.app.preferredBranch

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
        // Launched on Main so output callbacks can update views directly.
        CoroutineScope(Dispatchers.Main).launch {
            //send request to web service
            val response = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken())
                    .getListBranchAsync()
            )
            // 200 hands the branches on (read as BranchData, the model this screen shows); 408 is
            // the time-out status; every other status is reported as maintenance
            if (response.statusAccessing == 200) {
                output.onSuccessGetListBranch(Gson().fromJson(Gson().toJson(response.data), object : TypeToken<List<BranchData>>() {}.type))
            } else if (response.statusAccessing != 408) {
                output.onMaintenanceRunAPI("getListBranch")
            } else {
                output.onTimeOutRunAPI("getListBranch")
            }
        }
    }

    /**
     * The chosen id is kept in SessionManager, not returned in the result intent.
     */
    override fun savePreferredBranch(branch: Int) = SessionManager.savePreferredBranch(branch)
}
