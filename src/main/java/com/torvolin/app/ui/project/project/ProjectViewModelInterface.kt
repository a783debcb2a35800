/*
 * Operations the project screen calls on its view model. They switch between all, search, favorite
 * and filtered lists, page through them, load project detail into LiveData and send favorite
 * changes.
 */
package com.torvolin.app.ui.project.project

import androidx.lifecycle.MutableLiveData

import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel

interface ProjectViewModelInterface {
    fun isFavorite(): Boolean
    fun setFavorite(isFavorite: Boolean)
    fun fetchProject()
    fun searchProject(keyword: String)
    fun fetchFavoriteProject()
    fun fetchProjectDetail(projectId: Int)
    fun filterProject(projectFilter: HashMap<String, Any?>)
    fun updateProjectFavorite(projectFavorite: HashMap<Int, Boolean>)
    fun isReturnToAllProjectList(): Boolean
    /**
     * The default of false also turns off favorites mode.
     */
    fun removeAllSearchAndFilter(isFromSearch: Boolean = false)
    val projectDetailLiveData: MutableLiveData<ProjectDetailCommonModel?>
    fun getProjectFilter(): HashMap<String, Any?>?
}
