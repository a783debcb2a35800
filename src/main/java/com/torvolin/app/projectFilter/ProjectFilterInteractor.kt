/*
 * Fetches project categories and a filtered project count from the REST client for the filter
 * screen. getCategory suspends and gives the list only on status 200, otherwise null.
 * countTotalFilterData starts its own main-thread coroutine and sends the total back through the
 * output callback.
 */
package com.torvolin.app.projectFilter

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.CategoryData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectFilterInteractor(
        private val activity: ProjectFilter,
        private val output: ProjectFilterController.InteractorOutput,
) : ProjectFilterController.Interactor {

    /**
     * Implement in network
     */
    override suspend fun getCategory(): List<CategoryData>? {
        // The category request is built with the session access token, unlike the count request
        // below.
        val accessingType: BaseCallback<List<CategoryData>> = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getListCategoryAsync("project"))
        if (accessingType.statusAccessing == 200)
            return accessingType.data
        return null
    }

    override fun countTotalFilterData(param: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val accessingType = BaseController.baseCall(RestClient.getClient().getProjectListAsync(param))
            // A missing total is reported as 0, and a non-200 response sends no callback at all.
            if (accessingType.statusAccessing == 200) output.onSuccessCountData(accessingType.total ?: 0)
        }
    }


}
