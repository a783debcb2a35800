/*
 * Fetches banner images and the branch list from the REST client in coroutines on the main
 * dispatcher. It reports each outcome to the InteractorOutput according to the status code in
 * statusAccessing.
 */
package com.torvolin.app.contactUs

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.BranchData
import com.torvolin.model.api.MediaData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactUsInteractor(private val activity: ContactUs, private var output: ContactUsController.InteractorOutput) : ContactUsController.Interactor {

    override fun getContactUsToolbarImage() {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getContactUsToolbarImageAsync()
            val callback = BaseController.baseCall(call)
            when (callback.statusAccessing) {
                200 -> output.onSuccessGetContactUsToolbarImage(callback.data!! as List<MediaData>)
                // Each 408 launches the same request again by calling this method. Any status
                // other than 200 or 408 is reported as maintenance.
                408 -> getContactUsToolbarImage()
                else -> output.onMaintenanceRunAPI("getContactUsToolbarImage")
            }
        }
    }

    override fun getListBranch() {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getListBranchAsync()
            val callback = BaseController.baseCall(call)
            when (callback.statusAccessing) {
                200 -> {
                    // Copies the six fields of each returned item into a new BranchData, so an
                    // empty response yields an empty list.
                    val data = callback.data!!.map { BranchData().apply { id = it.id; branch_name = it.branch_name; province = it.province; address = it.address; phone = it.phone; email = it.email } }
                    output.onSuccessGetListBranch(data)
                }
                408 -> output.onTimeOutRunAPI("getListBranch")
                // Statuses other than 200, 408 and 500 trigger no callback, so the view keeps its
                // current layout.
                500 -> output.onMaintenanceRunAPI("getListBranch")
            }
        }
    }
}
