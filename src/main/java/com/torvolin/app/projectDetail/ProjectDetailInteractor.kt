/*
 * Does the network work for the project detail screen: it fetches a project by id and posts a
 * favourite update through RestClient. The fetch hands only a non-null ProjectData from an HTTP
 * 200 to the output. Any other status or a null body is dropped with no callback. getUserName
 * reads straight from SessionManager.
 */
package com.torvolin.app.projectDetail

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

class ProjectDetailInteractor(private var activity: ProjectDetail, private var output: ProjectDetailController.InteractorOutput) : ProjectDetailController.Interactor {
    override fun getProjectDetail(params: Int) {
        // Each call launches in a new scope on Dispatchers.Main, so the output callback runs on
        // the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient().getProjectDetailAsync(params)
            // statusAccessing on the BaseCallback returned by baseCall holds the HTTP status code
            // that the when below checks.
            val response = BaseController.baseCall(call) as BaseCallback

            when (response.statusAccessing) {
                HttpURLConnection.HTTP_OK -> {
                    val data = response.data as ProjectData?
                    if (data != null) {
                        output.onSuccessGetProjectDetail(data)
                    }
                }
            }
        }
    }

    override fun setFavorite(id: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient().postUpdateFavoriteProjectAsync(id)
            val response = BaseController.baseCall(call) as BaseCallback

            // The favourite result is not reported to the output on success or failure, so the
            // caller gets no confirmation.
            when (response.statusAccessing) {
                HttpURLConnection.HTTP_OK -> {
                    // DO NOTHING
                }
            }
        }
    }

    override fun getUserName(): String {
        return SessionManager.getUserName()
    }
}
