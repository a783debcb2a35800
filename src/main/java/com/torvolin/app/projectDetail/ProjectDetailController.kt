/*
 * Declares the contract for the project detail screen: View, Presenter, Interactor,
 * InteractorOutput and Router interfaces, plus integer keys for detail sections. The presenter
 * calls the interactor, which hands fetched data back through InteractorOutput. The presenter then
 * passes that data to the View and hands navigation to the Router.
 */
package com.torvolin.app.projectDetail

import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.FakeModel
import com.torvolin.model.app.ProjectDetailMenuModel

class ProjectDetailController {

    companion object {
        /**
         * INFO through TYPE (1 to 4) are the keys the presenter wraps in FakeModel, in menu order,
         * for the four content pages.
         */
        val INFO = 1
        val PRICE_AND_FEE = 2
        val SELLING_POINT = 3
        val TYPE = 4

        val TOWER_CLUSTER = 10
        val UNIT = 11
    }

    interface View {
        fun onSuccessGetProjectDetail(data: ProjectData)
        fun onProjectMenuClicked(position: Int)
        fun showSuccessReportProject()
        fun loadingViewConfiguration(visibility: Int)
    }

    interface Presenter {
        fun getProjectDetail(id: Int)
        fun setFavorite(id: Int)
        fun shareTo(type: Int)
        fun goToViewImage()
        fun backToProjectList(position: Int, isFavourite: Int)
        fun getUserName(): String
        fun makeProjectMenu(): List<ProjectDetailMenuModel>
        fun makeProjectContentMenu(): List<FakeModel>
    }

    interface Interactor {
        fun getProjectDetail(params: Int)
        fun setFavorite(id: Int)
        fun getUserName(): String
    }

    /**
     * The presenter implements this so the interactor can return a fetched ProjectData without
     * depending on the presenter type.
     */
    interface InteractorOutput {
        fun onSuccessGetProjectDetail(data: ProjectData)
    }

    interface Router {
        fun backToProjectList(position: Int, isFavourite: Int)
        fun viewAllImage(imageData: ArrayList<MediaData>, name: String)
        fun shareImage(listOfUri: List<MediaData>, shareText: String, projectName: String)
        fun shareLink(text: String)
    }

}
