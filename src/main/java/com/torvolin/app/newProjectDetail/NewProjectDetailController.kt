/*
 * Groups the contracts of the project detail screen. The View receives presenter output, the
 * Presenter takes view requests, the Interactor loads and posts data and reports back through
 * InteractorOutput, and the Router opens other screens.
 */
package com.torvolin.app.newProjectDetail

import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.app.ProjectDetailMenuModel

class NewProjectDetailController {
    interface View {
        /**
         * NewProjectDetail acts on "LOADING" and "MAIN" only.
         */
        fun showCoreLayout(type: String)
        fun setHeaderInformationData(data: ProjectData)
        fun addCoverAdapter(data: List<MediaData>)
        fun addMenuDataToAdapter(data: List<ProjectDetailMenuModel>)
        /**
         * Receives the display name of the tapped menu item, which the View maps to a Presenter
         * navigation call.
         */
        fun setOnClickMenu(menuName: String)
    }

    interface Presenter {
        fun getProjectDetail(projectId: Int)
        fun postFavoriteProject(projectId: Int)
        fun intentToProjectInformation(data: ProjectData)
        fun intentToProjectType(data: ProjectData)
        fun intentToWebView(data: ProjectData)
        fun intentToGoogleMap(data: ProjectData)
        fun intentToProjectMedia(data: ProjectData)
    }

    interface Interactor {
        fun getProjectDetail(projectId: Int)
        fun postFavoriteProject(projectId: Int)
    }

    interface InteractorOutput {
        fun onSuccessGetProjectDetail(data: ProjectData)
        fun onMaintenanceRunAPI(type: String)
    }

    interface Router {
        fun intentToProjectInformation(data: ProjectData)
        fun intentToProjectType(data: ProjectData)
        /**
         * Router methods take plain strings and lists, so the Presenter pulls the needed fields
         * out of ProjectData before navigating.
         */
        fun intentToWebViewPdfMedia(title: String, link: String)
        fun intentToGoogleMap(link: String)
        fun intentToProjectMedia(projectName: String, photo: List<MediaData>, video: List<MediaData>)
        fun intentToWebViewImageMedia(title: String, name: String, data: ArrayList<MediaData>)
    }
}
