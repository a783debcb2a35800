/*
 * Declares suspend operations for project data. Project lists, favorite projects, quick filters
 * and one project's detail are each delivered through a RepositoryListener typed with the result
 * and an Int, with the request described by a string-keyed parameter map or a project id.
 */
package com.torvolin.app.repository.projectRepository

import com.torvolin.app.model.common.project.ProjectCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository

interface ProjectRepositoryInterfaces {
    suspend fun fetchProject(parameter: HashMap<String, Any>, repositoryListener: BaseRepository.RepositoryListener<List<ProjectCommonModel>, Int>)

    suspend fun fetchFavoriteProject(projectParam: HashMap<String, Any>, repositoryListener: BaseRepository.RepositoryListener<List<ProjectCommonModel>, Int>)

    /**
     * Unlike the fetches, this takes no listener and returns nothing, so callers get no outcome
     * from it.
     */
    suspend fun updateProjectFavorite(projectId: Int)

    suspend fun fetchQuickFilter( parameter: HashMap<String, Any>, repositoryListener: BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int>)

    suspend fun fetchProjectDetail(projectId: Int, repositoryListener: BaseRepository.RepositoryListener<ProjectDetailCommonModel, Int>)
}
