/*
 * Fetches project lists, favorite project lists and project detail from the REST client, then
 * reports the results to the presenter through the InteractorOutput callbacks. Each request method
 * launches its own coroutine on the main dispatcher and passes the async call through
 * BaseController.baseCall. It then branches on the returned statusAccessing code: 200 delivers
 * data, 408 on the two list requests reports failure, and any other code is ignored. District and
 * state are read straight from SessionManager.
 */
package com.torvolin.app.project

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectInteractor(private val activity: Project, private var output: ProjectController.InteractorOutput) : ProjectController.Interactor {

    override fun getProject(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val callBack = BaseController.baseCall(RestClient.getClient().getProjectListAsync(params)) as BaseCallback
            when(callBack.statusAccessing) {
                // A null payload with status 200 is reported as an empty list rather than skipped,
                // so the presenter still gets a success callback.
                200 -> output.onSuccessGetProject((callBack.data as List<ProjectData>?)?.toMutableList() ?: emptyList())
                408 -> output.onFailureGetProject()
            }
        }
    }

    /**
     * Unlike getProject, null data sends no callback at all, so the presenter hears neither
     * success nor failure.
     */
    private fun successGetProjectData(data : Any?) {
        data?.let {
            output.onSuccessGetProject(it as List<ProjectData>)
        }
    }

    override fun favoriteProject(projectId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val callBack = BaseController.baseCall(RestClient.getClient().postUpdateFavoriteProjectAsync(projectId)) as BaseCallback
            when(callBack.statusAccessing) {
                200 -> {

                }

                408 -> {

                }
            }
        }
    }

    override fun getFavoriteProject(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val callBack = BaseController.baseCall(RestClient.getClient().getProjectFavoriteListAsync(params)) as BaseCallback
            when(callBack.statusAccessing) {
                200 -> successGetProjectData(callBack.data)
                408 -> output.onFailureGetProject()
            }
        }
    }

    override fun getProjectDetail(projectId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val callBack = BaseController.baseCall(RestClient.getClient().getProjectDetailAsync(projectId)) as BaseCallback
            when(callBack.statusAccessing) {
                // Detail only reports success, so on any other status the presenter keeps waiting
                // and any loading indicator from shareTo stays shown.
                200 -> (callBack.data as ProjectData?)?.let { output.onSuccessGetProjectDetail(it) }
            }
        }
    }

    override fun getDistrict(): String {
        // Missing session values become empty strings, so callers can compare them without null
        // checks.
        return SessionManager.district ?: ""
    }

    override fun getState(): String {
        return SessionManager.province ?: ""
    }
}
