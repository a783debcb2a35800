/*
 * Sits between the ProjectDetail screen and the interactor and router. It builds the fixed menu
 * lists, forwards fetch and favourite calls, and caches the last fetched ProjectData. Sharing and
 * image viewing read that cache, so they do nothing until onSuccessGetProjectDetail has run. The
 * interactor and router are created lazily on first use, and the interactor gets this presenter as
 * its output.
 */
package com.torvolin.app.projectDetail

import com.torvolin.R
import com.torvolin.app.projectDetail.ProjectDetailController.Companion.INFO
import com.torvolin.app.projectDetail.ProjectDetailController.Companion.PRICE_AND_FEE
import com.torvolin.app.projectDetail.ProjectDetailController.Companion.SELLING_POINT
import com.torvolin.app.projectDetail.ProjectDetailController.Companion.TYPE
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.FakeModel
import com.torvolin.model.app.ProjectDetailMenuModel

class ProjectDetailPresenter(private var activity: ProjectDetail, private var view: ProjectDetailController.View) : ProjectDetailController.Presenter, ProjectDetailController.InteractorOutput {
    /**
     * Filled only by onSuccessGetProjectDetail and null before the first successful fetch, which
     * turns shareTo and goToViewImage into no-ops.
     */
    private var projectDetailData: ProjectData? = null

    private val interactor: ProjectDetailController.Interactor by lazy {
        ProjectDetailInteractor(activity, this)
    }

    private val router: ProjectDetailController.Router by lazy {
        ProjectDetailRouter(activity)
    }

    /**
     * The four entries are in the same order as makeProjectContentMenu, so menu position n matches
     * content key n+1; for example, position 1 gives PRICE_AND_FEE.
     */
    override fun makeProjectMenu(): List<ProjectDetailMenuModel> {
        val list = mutableListOf<ProjectDetailMenuModel>()
        list.add(ProjectDetailMenuModel(R.string.information, R.drawable.ic_info))
        list.add(ProjectDetailMenuModel(R.string.price_and_fee, R.drawable.ic_price_tag))
        list.add(ProjectDetailMenuModel(R.string.selling_point, R.drawable.ic_selling_point))
        list.add(ProjectDetailMenuModel(R.string.type, R.drawable.ic_type))
        // The first tab, information, starts selected.
        list[0].selected = true
        return list
    }

    override fun makeProjectContentMenu(): List<FakeModel> {
        val list = mutableListOf<FakeModel>()
        list.run {
            add(FakeModel(INFO))
            add(FakeModel(PRICE_AND_FEE))
            add(FakeModel(SELLING_POINT))
            add(FakeModel(TYPE))
        }
        return list
    }

    override fun getProjectDetail(id: Int) {
        interactor.getProjectDetail(id)
    }

    override fun setFavorite(id: Int) {
        interactor.setFavorite(id)
    }

    override fun shareTo(type: Int) {
        projectDetailData?.let {
            val shareText = it.shareText(activity)
            // Type 1 shares a text link, any other type shares the project images
            when (type) {
                1 -> {
                    router.shareLink(shareText)
                }
                else -> {
                    // If the project has no media, nothing is shared. The name falls back to
                    // project_id as text when projectname is null; for example, id 42 gives "42".
                    if (projectDetailData?.media != null) {
                        router.shareImage(projectDetailData?.media!!.toMutableList(), shareText, it.projectname ?: it.project_id.toString())
                    }
                }
            }
        }
    }

    override fun goToViewImage() {
        projectDetailData?.let {
            if (it.media != null) {
                // Uses the same name fallback as shareTo, projectname or else the id as text.
                router.viewAllImage(it.media as ArrayList<MediaData>, it.projectname ?: it.project_id.toString())
            }
        }
    }

    override fun backToProjectList(position: Int, isFavourite: Int) {
        router.backToProjectList(position, isFavourite)
    }

    override fun getUserName(): String {
        return interactor.getUserName()
    }

    override fun onSuccessGetProjectDetail(data: ProjectData) {
        // The data is cached before the view is told, so sharing and image viewing work as soon as
        // the view has the data.
        projectDetailData = data
        return view.onSuccessGetProjectDetail(data)
    }
}
