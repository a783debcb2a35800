/*
 * Declares the contracts for the project list screen, with ProjectController serving only as a
 * namespace. The activity implements View and drives Presenter; Router covers navigation and
 * sharing. Interactor's fetch methods return nothing, so their results arrive through
 * InteractorOutput callbacks.
 */
package com.torvolin.app.project

import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ParamData
import com.torvolin.model.api.ProjectData

class ProjectController{
    interface View{
        fun addNewDataToAdapter(data: List<ProjectData>)
        fun adapterOnClick(projectId: Int, position: Int)
        fun onFailureGetProject()
        fun emptyProjectFavorite()
        fun emptyProjectSearchOrFilter()
        fun showLoading()
        fun hideLoading()
    }

    interface Presenter{
        /**
         * Takes no arguments, so the keyword, favourite mode, filters and paging live in the
         * implementation and are cleared by reset.
         */
        fun getProjectData()
        fun getProjectDetailData(projectId: Int)
        fun resetDetailData()
        fun setKeyword(keyword: String)
        fun setFavorite()
        /**
         * The map overload takes filter-screen results and the list overload takes quick-filter
         * selections.
         */
        fun filterParam(param: HashMap<String, Any>)
        fun filterParam(params: List<ParamData>)
        fun goToFilter()
        /**
         * When this returns false, the activity resets the list instead of closing.
         */
        fun isBackAble(): Boolean
        fun getDistrict(): String
        fun getState(): String
        fun reset()
        fun intentToProjectDetail(projectId: Int, position: Int)
        fun sendBroadcastReceiverLocation()
        fun intentToPreferredLocation()
        fun shareTo(type: Int)
        fun favoriteProject(projectId: Int)

    }

    interface Router{
        /**
         * The map is nullable, so the filter screen can open with no prior filters.
         */
        fun goToFilter(params: HashMap<String, Any>?)
        fun intentToProjectDetail(projectId: Int, position: Int)
        fun intentToPreferredLocation()
        fun sendBroadcastReceiverLocation()
        fun shareLink(text: String)
        fun shareImage(listOfProjectMedia : List<MediaData>, shareText: String, name: String)
    }

    interface Interactor{
        fun getProject(params: HashMap<String, Any>)
        fun getFavoriteProject(params: HashMap<String, Any>)
        fun getProjectDetail(projectId: Int)
        fun getDistrict(): String
        fun getState(): String
        fun favoriteProject(projectId: Int)
    }

    interface InteractorOutput{
        fun onSuccessGetProject(listOfProjectData: List<ProjectData>)
        fun onFailureGetProject()
        fun onSuccessGetProjectDetail(projectDetail: ProjectData)
    }
}
