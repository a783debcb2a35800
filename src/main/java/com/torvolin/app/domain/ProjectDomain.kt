/*
 * Forwards project, favorite, quick-filter and detail requests to a project repository, each
 * inside a new coroutine on the IO dispatcher. Every method returns at once, and fetch results
 * reach the caller only through the supplied RepositoryListener. The repository is created on
 * first use from the injected one, or a default ProjectRepository.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.project.ProjectCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.projectRepository.ProjectRepository
import com.torvolin.app.repository.projectRepository.ProjectRepositoryInterfaces
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectDomain(projectRepository: ProjectRepositoryInterfaces? = null) {
    /**
     * Lazy, so the default repository is built only when a method first runs; a non-null
     * constructor argument always wins.
     */
    private val repository by lazy { projectRepository ?: ProjectRepository() }

    fun fetchProject(
        projectParam: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<List<ProjectCommonModel>, Int>
    ) {
        // A fresh scope per call, so the caller never waits and separate calls may overlap.
        CoroutineScope(Dispatchers.IO).launch {
            repository.fetchProject(projectParam, repositoryListener)
        }
    }

    fun fetchFavoriteProject(
        projectParam: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<List<ProjectCommonModel>, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.fetchFavoriteProject(projectParam, repositoryListener)
        }
    }

    fun updateFavorite(projectId: IntArray) {
        CoroutineScope(Dispatchers.IO).launch {
            // Ids are updated one after another in array order; an empty array does nothing.
            for (index in projectId.indices) {
                repository.updateProjectFavorite(projectId[index])
            }
        }
    }

    fun fetchQuickFilter(
        param: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.fetchQuickFilter(param, repositoryListener)
        }
    }

    fun fetchProjectDetail(
        projectId: Int,
        repositoryListener: BaseRepository.RepositoryListener<ProjectDetailCommonModel, Int>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.fetchProjectDetail(projectId, repositoryListener)
        }
    }
}
