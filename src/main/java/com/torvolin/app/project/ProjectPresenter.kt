/*
 * Drives the project list screen: it tracks paging, keyword, favorite mode and filters, builds
 * request parameters from them, and turns interactor results into view updates. Every list request
 * first increments page, and onFailureGetProject steps it back, so page names the last page
 * requested. setKeyword resets page to 0 before reloading, filterParam reloads without resetting
 * it, and setFavorite only changes state and needs a later getProjectData call. Project detail is
 * cached for sharing. shareTo remembers the requested share type, and onSuccessGetProjectDetail
 * replays it when the detail arrives later.
 */
package com.torvolin.app.project

import android.content.Context
import android.util.Log
import com.torvolin.model.api.ParamData
import com.torvolin.model.api.ProjectData
import com.torvolin.utilities.Utility

class ProjectPresenter(private var activity: Project, private var view: ProjectController.View) : ProjectController.Presenter,
    ProjectController.InteractorOutput {

    // Initial Variable
    private var page = 0
    private var favorite = false
    private var keyword = ""
    private var filterParams: HashMap<String, Any>? = null
    private val listParams: MutableList<ParamData> = ArrayList()
    private var projectDetail: ProjectData? = null
    private var share: Int = 0

    private val interactor: ProjectController.Interactor by lazy { ProjectInteractor(activity, this) }
    private val router: ProjectController.Router by lazy { ProjectRouter(activity) }

    // Presenter
    override fun getProjectData() {
        // Incremented before the params are built, so after a reset the first call sends page=1
        // and the next one sends page=2.
        page++
        if (favorite) {
            interactor.getFavoriteProject(defaultParams())
        } else {
            interactor.getProject(defaultParams())
        }
    }

    override fun setKeyword(keyword: String) {
        this.page = 0
        this.keyword = keyword
        getProjectData()
    }

    override fun isBackAble(): Boolean {
        // True only when no keyword, filter map, favorite mode or list filters are active.
        return keyword == "" && filterParams == null && !favorite && listParams.isEmpty()
    }

    /**
     * Leaves projectDetail and share untouched and triggers no reload, so a caller must call
     * getProjectData afterwards.
     */
    override fun reset() {
        page = 0
        keyword = ""
        filterParams = null
        favorite = false
        listParams.clear()
    }

    override fun goToFilter() {
        router.goToFilter(filterParams)
    }

    override fun filterParam(param: HashMap<String, Any>) {
        this@ProjectPresenter.filterParams = param
        getProjectData()
    }

    override fun filterParam(params: List<ParamData>) {
        // Appends rather than replaces, so params accumulate across calls. In defaultParams a
        // later entry with the same key wins because it is written last.
        listParams.addAll(params)
        getProjectData()
    }

    override fun favoriteProject(projectId: Int) {
        interactor.favoriteProject(projectId)
    }

    override fun setFavorite() {
        // Page 0 makes the next getProjectData request page 1 of favorites.
        this.favorite = true
        this.page = 0
    }

    override fun getProjectDetailData(projectId: Int) {
        // A cached detail with the same id triggers no request. A different id clears the cache
        // first, so shareTo cannot use the old project while the new one loads.
        if (this.projectDetail != null) {
            if (projectDetail?.project_id != projectId) {
                this.projectDetail = null
                interactor.getProjectDetail(projectId)
            }
        } else {
            interactor.getProjectDetail(projectId)
        }
    }

    override fun resetDetailData() {
        // Only clears the pending share type; the cached detail stays for the next
        // getProjectDetailData check.
        share = 0
    }

    override fun shareTo(type: Int) {
        // Stored even when detail is missing, so onSuccessGetProjectDetail can replay the share
        // once the data arrives.
        this.share = type
        if (projectDetail != null) {
            projectDetail?.let { projectDetail ->
                val shareText = projectDetail.shareText(view as Context)
                // Type 1 shares the text through a chooser and type 2 opens the media viewer with
                // the text; any other value does nothing.
                when (this.share) {
                    1 -> {
                        router.shareLink(shareText)
                    }
                    2 -> {
                        Log.d("Share", "Level 2")
                        projectDetail.media?.let {

                            // When projectname is null the title is built from the id, for example
                            // "Project 42".
                            router.shareImage(it.toMutableList(), shareText, projectDetail.projectname ?: "Project ${projectDetail.project_id}")
                        }
                    }
                    else -> {}
                }
            }
        } else {
            // The loading indicator stays until onSuccessGetProjectDetail hides it.
            view.showLoading()
        }
    }

    override fun intentToProjectDetail(projectId: Int, position: Int) {
        router.intentToProjectDetail(projectId, position)
    }

    // InteractorOutput
    override fun onSuccessGetProject(listOfProjectData: List<ProjectData>) {
        // An empty first page shows an empty state. An empty later page falls through and adds an
        // empty list.
        if (page == 1 && listOfProjectData.isEmpty()) {
            if (favorite) {
                view.emptyProjectFavorite()
            } else {
                view.emptyProjectSearchOrFilter()
            }
        } else {
            val listOfData: MutableList<ProjectData> = mutableListOf()
            listOfData.addAll(listOfProjectData)
            if(page == 1) {
                // Items with ids -2 and -1 are inserted only on page 1. Both go in at index 0, so
                // the list starts -1, -2, then the fetched projects.
                listOfData.add(0, ProjectData(-2))
                listOfData.add(0, ProjectData(-1))
            }
            view.addNewDataToAdapter(listOfData)
        }
    }

    override fun onSuccessGetProjectDetail(projectDetail: ProjectData) {
        view.hideLoading()
        this.projectDetail = projectDetail
        // Replays a share that was requested before the detail arrived.
        if(share != 0) {
            shareTo(share)
        }
    }

    override fun onFailureGetProject() {
        // Stepped back, so a retry asks for the same page again.
        page--
        view.onFailureGetProject()
    }

    // Internal
    private fun defaultParams(): HashMap<String, Any> {
        // Default Params
        val defaultParams = HashMap<String, Any>()
        // Page and limit 8 are always sent; keyword is sent only when it is non-empty.
        defaultParams["page"] = page
        defaultParams["limit"] = 8
        if (keyword != "") defaultParams["keyword"] = keyword

        // Specific params if need
        filterParams?.let {
            if (it.isNotEmpty()) {
                for (item in it.entries) {
                    // Written after the defaults, so a filter entry can overwrite page, limit or
                    // keyword.
                    defaultParams[item.key] = item.value
                }
            }
        }

        // Add the rest of params from filter
        for(param in listParams) {
            // Null keys and values become empty strings. List params are written after the filter
            // map, so they override it on the same key.
            defaultParams[param.key ?: ""] = (param.param ?: "")
        }

        // Add Province and District
        if (Utility.checkStringIsNotNull(getState()) && getState() != "All") defaultParams["state"] = getState()
        // Like state above, district is sent only when it passes Utility.checkStringIsNotNull and
        // is not "All". It is written last, so it overrides any filter value with the same key.
        if (Utility.checkStringIsNotNull(getDistrict()) && getDistrict() != "All") defaultParams["district"] = getDistrict()

        return defaultParams
    }

    override fun getDistrict(): String {
        return interactor.getDistrict()
    }

    override fun getState(): String {
        return interactor.getState()
    }

    override fun intentToPreferredLocation() {
        router.intentToPreferredLocation()
    }

    override fun sendBroadcastReceiverLocation() {
        router.sendBroadcastReceiverLocation()
    }

}
