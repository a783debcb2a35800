/*
 * Loads a paged project list in one of four modes (all projects, keyword search, favorites or a
 * filter map) and reports results through ProjectActivityInterface on the main thread. The mode
 * lives in shared fields (keyword, isFavorite, projectFilterParams) alongside a page counter. Each
 * entry point first resets them with removeAllSearchAndFilter, then sets its own mode and calls
 * fetchProject. fetchProject bumps the page and builds request parameters from the current state.
 * The single repository listener reads the page and mode to choose between reset, empty-state and
 * success callbacks. Project detail is fetched separately into LiveData.
 */
package com.torvolin.app.ui.project.project

import androidx.lifecycle.MutableLiveData

import com.torvolin.app.domain.ProjectDomain
import com.torvolin.app.model.common.project.ProjectCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.utilities.SessionManager

class ProjectViewModel(private val projectActivityInterface: ProjectActivityInterface) : BaseViewModel(),
    ProjectViewModelInterface {
    /**
     * Selects fetchFavoriteProject instead of fetchProject in fetchProject.
     */
    private var isFavorite = false
    override fun isFavorite(): Boolean {
        return isFavorite
    }

    override fun setFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    /**
     * Holds the page of the last request, with 0 meaning nothing is loaded yet. fetchProject
     * increments it before building params, so the first request sends page 1.
     */
    private var page = 0
    /**
     * Null means no filter is active. Its non-null values are merged into every request by
     * getParam.
     */
    private var projectFilterParams: HashMap<String, Any?>? = null
    private var keyword = ""

    /**
     * The page and the mode are read when the response arrives, not when the request was made.
     */
    private val projectRepositoryListener = object : BaseRepository.RepositoryListener<List<ProjectCommonModel>, Int> {

        override fun onSuccess(something: List<ProjectCommonModel>) {
            moveToCoroutineMainThread {
                // Page 1 is a fresh list, so old rows are cleared before the new rows or an empty
                // state are shown.
                if (page == 1) {
                    projectActivityInterface.resetCurrentData()
                }

                // Only an empty first page shows an empty state. An empty later page goes to
                // onSuccessFetchProject with an empty list.
                if (something.isEmpty() && page == 1) {
                    if (keyword != "") {
                        projectActivityInterface.onProjectNotFound()
                    } else if (isFavorite()) {
                        projectActivityInterface.onProjectFavoriteEmpty()
                    } else {
                        projectActivityInterface.onFilterNotFound(projectFilterParams?.get("filter_id") as Int? ?: -1)
                    }
                } else {
                    // Only true on the first page of the plain list, with no keyword, no favorites
                    // and no filter.
                    val isNeedToAddQuickFilterAndPreferredLocation = keyword == "" && !isFavorite() && projectFilterParams == null && page == 1
                    projectActivityInterface.onSuccessFetchProject(something, isNeedToAddQuickFilterAndPreferredLocation)
                }
            }
        }

        override fun onFailure(something: Int) {
            // Undoes the increment from fetchProject, so the same page is requested again next
            // time. A result of 0 means the first page failed.
            page--
            moveToCoroutineMainThread {
                if (page == 0) {
                    if (something == BaseRepository.TIME_OUT) {
                        projectActivityInterface.onFailureFetchProject()
                    } else {
                        projectActivityInterface.onFailureFetchProject()
                    }
                } else {
                    projectActivityInterface.onFailurePaginateProject()
                }
            }
        }
    }

    /**
     * Each call asks for the next page. Callers reset page to 0 through removeAllSearchAndFilter
     * to start over.
     */
    override fun fetchProject() {
        page++
        if (!isFavorite()) {
            ProjectDomain().fetchProject(getParam(), projectRepositoryListener)
        } else {
            ProjectDomain().fetchFavoriteProject(getParam(), projectRepositoryListener)
        }
    }

    override fun searchProject(keyword: String) {
        // Passing true keeps the favorite flag, so searching while in favorites mode queries
        // favorites with the keyword.
        removeAllSearchAndFilter(true)
        this.keyword = keyword
        fetchProject()
    }

    override fun fetchFavoriteProject() {
        removeAllSearchAndFilter()
        setFavorite(true)
        fetchProject()
    }

    private var projectDetail = MutableLiveData<ProjectDetailCommonModel?>()

    override val projectDetailLiveData: MutableLiveData<ProjectDetailCommonModel?>
        get() = projectDetail

    override fun fetchProjectDetail(projectId: Int) {
        // Skips the request when this id is already loaded. Otherwise it clears the old detail so
        // observers see null while loading, and on failure the value stays null.
        if (projectDetail.value?.projectId != projectId) {
            projectDetail.value = null
            ProjectDomain().fetchProjectDetail(projectId, object : BaseRepository.RepositoryListener<ProjectDetailCommonModel, Int> {
                override fun onSuccess(something: ProjectDetailCommonModel) {
                    moveToCoroutineMainThread {
                        projectDetail.value = something
                    }
                }

                override fun onFailure(something: Int) {
                }

            })
        }
    }

    override fun filterProject(projectFilter: HashMap<String, Any?>) {
        removeAllSearchAndFilter()
        projectFilterParams = projectFilter
        fetchProject()
    }

    override fun updateProjectFavorite(projectFavorite: HashMap<Int, Boolean>) {
        // Only the project ids, which are the map's keys, are sent.
        ProjectDomain().updateFavorite(projectFavorite.keys.toIntArray())
    }

    /**
     * When a search, favorites or filter is active, clears them and returns true so the caller can
     * reload the full list. Returns false if the full list is already shown.
     */
    override fun isReturnToAllProjectList(): Boolean {
        val isReturnToAllProjectList: Boolean
        if (keyword != "" || isFavorite() || projectFilterParams != null) {
            isReturnToAllProjectList = true
            removeAllSearchAndFilter()
        } else {
            isReturnToAllProjectList = false
        }
        return isReturnToAllProjectList
    }

    /**
     * if isFromSearch is true, keyword = "", page = 0, projectFilterParams = null
     */
    override fun removeAllSearchAndFilter(isFromSearch: Boolean) {
        page = 0
        keyword = ""
        // A search keeps favorites mode, while every other caller also leaves it.
        if (!isFromSearch) {
            setFavorite(false)
        }
        projectFilterParams = null
    }

    override fun getProjectFilter(): HashMap<String, Any?>? {
        return projectFilterParams
    }

    /**
     * ---------- Param(s) ----------
     */

    private fun getParam(): HashMap<String, Any> {
        // Search uses the default params plus keyword. Non-null filter values are then copied on
        // top, overriding keys with the same name.
        val param = when {
            keyword != "" -> searchParam()
            else -> defaultProjectParams()
        }
        projectFilterParams?.let { map ->
            map.keys.forEach { key ->
                map[key]?.let { param[key] = it }
            }
        }
        return param
    }

    private fun defaultProjectParams(): HashMap<String, Any> {
        val param = HashMap<String, Any>()
        val location = SessionManager.getLocation()
        // Example: page 1 of all projects sends limit 8 and page 1, plus district and province if
        // the saved location has them non-empty.
        param["limit"] = 8
        param["page"] = page
        location?.let {
            if (it.district != "") {
                param["district"] = it.district
            }
            if (it.province != "") {
                param["province"] = it.province
            }
        }
        return param
    }

    private fun searchParam(): HashMap<String, Any> {
        val param = defaultProjectParams()
        param["keyword"] = keyword
        return param
    }
}
