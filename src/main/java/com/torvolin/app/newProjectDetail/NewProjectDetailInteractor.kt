/*
 * Fetches a project's detail and posts a favorite request through the REST client, each in its own
 * coroutine on the main dispatcher. Detail results go to the InteractorOutput passed in at
 * construction. Status 200 hands on the data, with an empty ProjectData in place of null. Any
 * other status ends in onMaintenanceRunAPI with the method name.
 */
package com.torvolin.app.newProjectDetail

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ProjectData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewProjectDetailInteractor(private var output: NewProjectDetailController.InteractorOutput) :
    NewProjectDetailController.Interactor {

    override fun getProjectDetail(projectId: Int) = fetchProjectDetail(projectId, false)

    /**
     * retried is false on the public entry and true on the one repeat, so a second 408 stops
     * instead of looping.
     */
    private fun fetchProjectDetail(projectId: Int, retried: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestClient.getClient().getProjectDetailAsync(projectId))
            when (response.statusAccessing) {
                200 -> {
                    val data = response.data
                    output.onSuccessGetProjectDetail(data
                        ?: ProjectData()
                    )
                }
                // Timed out: request again once, then pass the method name to output.
                408 -> {
                    if (!retried) fetchProjectDetail(projectId, true)
                    else output.onMaintenanceRunAPI("getProjectDetail")
                }
                else -> {
                    output.onMaintenanceRunAPI("getProjectDetail")
                }
            }
        }
    }

    override fun postFavoriteProject(projectId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // The favorite response is discarded, so the output is never told how the post went.
            BaseController.baseCall(RestClient.getClient().postUpdateFavoriteProjectAsync(projectId))
        }
    }
}
