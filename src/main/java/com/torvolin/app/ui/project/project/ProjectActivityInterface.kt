/*
 * Callbacks the project list screen implements so ProjectViewModel can report loaded pages, empty
 * search, favorite or filter results, and load or paging failures.
 */
package com.torvolin.app.ui.project.project

import com.torvolin.app.model.common.project.ProjectCommonModel

interface ProjectActivityInterface {
    fun onSuccessFetchProject(listOfProject: List<ProjectCommonModel>, isNeedToAddQuickFilterAndPreferredLocation: Boolean)
    fun onFilterNotFound(filterId: Int = -1)
    fun onProjectNotFound()
    fun onProjectFavoriteEmpty()
    fun onFailureFetchProject()
    fun onFailurePaginateProject()
    fun resetCurrentData()
}
