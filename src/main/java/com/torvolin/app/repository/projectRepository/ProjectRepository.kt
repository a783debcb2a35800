/*
 * Fetches projects, favorite projects, quick filters and a single project's detail from the remote
 * client, and posts favorite updates for a project. Each fetch sends its request through
 * BaseController.baseCall, casts the returned data to the expected API model type, and passes the
 * status to checkResponse with three callbacks. The first callback converts the API models to
 * common models and delivers them through RepositoryListener.onSuccess. The other two report
 * TIME_OUT or INTERNAL_SERVER_ERROR through onFailure. Callers get results only through the
 * listener, since every method here returns Unit.
 */
package com.torvolin.app.repository.projectRepository

import android.util.Log
import com.torvolin.app.model.api.project.ProjectApiModel
import com.torvolin.app.model.api.project.projectDetail.ProjectDetailApiModel
import com.torvolin.app.model.api.quickFilter.QuickFilterApiModel
import com.torvolin.app.model.common.project.ProjectCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController

class ProjectRepository : BaseRepository(), ProjectRepositoryInterfaces {

    override suspend fun fetchProject(
        parameter: HashMap<String, Any>,
        repositoryListener: RepositoryListener<List<ProjectCommonModel>, Int>
    ) {
        // The parameter map is handed to the client unchanged.
        val result = BaseController.baseCall(client().fetchProjectAsync(parameter))
        // The nullable cast lets missing data through so the success branch can report it as a
        // failure. Because generic element types are erased, only the List itself is checked here,
        // not each element.
        val projectModels = (result.data as List<ProjectApiModel>?)

        checkResponse(
            result.statusAccessing,
            {
                // An empty list is still non-null, so it goes through mapModel to onSuccess rather
                // than to onFailure.
                projectModels?.let { data ->
                    repositoryListener.onSuccess(data.mapModel())
                } ?: run {
                    Log.d("repository.fetchProject", "Project data is null")
                    repositoryListener.onFailure(TIME_OUT)
                }
            },
            {
                // The listener receives the fixed TIME_OUT code, not the status value that
                // checkResponse was given.
                repositoryListener.onFailure(TIME_OUT)
                Log.d("repository.fetchProject", "failure with code $TIME_OUT")
            },
            {
                // Every fetch in this class sends INTERNAL_SERVER_ERROR from this third
                // checkResponse callback.
                repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
                Log.d("repository.fetchProject", "failure with code $INTERNAL_SERVER_ERROR")
            }
        )
    }

    override suspend fun updateProjectFavorite(
        projectId : Int
    ) {
        // The response from baseCall is discarded, so this method gives its caller no success or
        // failure signal.
        BaseController.baseCall(
            client().postUpdateFavoriteProjectAsync(projectId)
        )
    }

    override suspend fun fetchFavoriteProject(
        projectParam : HashMap<String, Any>,
        repositoryListener: RepositoryListener<List<ProjectCommonModel>, Int>
    ) {
        // Follows the same flow as fetchProject, but uses the favorites endpoint and its own
        // parameter map.
        val result = BaseController.baseCall(client().fetchProjectFavoriteAsync(projectParam))
        val projectModels = (result.data as List<ProjectApiModel>?)

        checkResponse(
            result.statusAccessing,
            {
                projectModels?.let { data ->
                    repositoryListener.onSuccess(data.mapModel())
                } ?: run {
                    Log.d("fetchFavoriteProject", "Favorite project is null")
                    repositoryListener.onFailure(TIME_OUT)
                }
            },
            {
                repositoryListener.onFailure(TIME_OUT)
                Log.d("fetchFavoriteProject", "failure with code $TIME_OUT")
            },
            {
                repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
                Log.d("fetchFavoriteProject", "failure with code $INTERNAL_SERVER_ERROR")
            }
        )
    }

    override suspend fun fetchQuickFilter(
        parameter: HashMap<String, Any>,
        repositoryListener: RepositoryListener<List<QuickFilterCommonModel>, Int>
    ) {
        // Quick filters use the same three-way status handling as fetchProject, but no branch here
        // logs anything.
        val result = BaseController.baseCall(client().fetchQuickFilter(parameter))
        val filterQuickModels = (result.data as List<QuickFilterApiModel>?)

        checkResponse(
            result.statusAccessing,
            {
                // As in fetchProject, null data is reported as TIME_OUT.
                filterQuickModels?.let {
                    repositoryListener.onSuccess(it.mapModel())
                } ?: run {
                    repositoryListener.onFailure(TIME_OUT)
                }
            },
            {
                repositoryListener.onFailure(TIME_OUT)
            },
            {
                repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
            }
        )
    }

    override suspend fun fetchProjectDetail(
        projectId: Int,
        repositoryListener: RepositoryListener<ProjectDetailCommonModel, Int>
    ) {
        val result = BaseController.baseCall(client().fetchProjectDetailAsync(projectId))
        // The detail is a single object rather than a list, so it is converted with map() instead
        // of mapModel().
        val projectOverviewModel = (result.data as ProjectDetailApiModel?)

        // Null data is reported as TIME_OUT, as in fetchProject.
        checkResponse(
            result.statusAccessing,
            {
                projectOverviewModel?.let {
                    repositoryListener.onSuccess(it.map())
                } ?: run {
                    repositoryListener.onFailure(TIME_OUT)
                }
            },
            {
                repositoryListener.onFailure(TIME_OUT)
            },
            {
                repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
            }
        )
    }
}
