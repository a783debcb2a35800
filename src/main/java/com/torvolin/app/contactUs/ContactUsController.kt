/*
 * Declares the contract between the contact screen's layers. The activity implements View,
 * ContactUsPresenter implements Presenter and InteractorOutput, and ContactUsInteractor implements
 * Interactor, reporting results back through InteractorOutput.
 */
package com.torvolin.app.contactUs

import com.torvolin.model.api.BranchData
import com.torvolin.model.api.MediaData

class ContactUsController {

    interface View {
        fun setToolbarViewPagerAdapter()
        fun addDataToAdapter(data: List<BranchData>)
        fun showLoadingLayout()
        fun showMaintenanceLayout()
        fun showTimeOutLayout()
        fun showMainLayout()
    }

    interface Presenter {
        val listToolbarImage: List<MediaData>
        fun getContactUsToolbarImage()
        fun getListBranch()
    }

    interface Interactor {
        fun getContactUsToolbarImage()
        fun getListBranch()
    }

    interface InteractorOutput {
        fun onSuccessGetContactUsToolbarImage(data: List<MediaData>)
        fun onSuccessGetListBranch(data: List<BranchData>)

        /**
         * type names the request that failed, such as getListBranch.
         */
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
    }

    interface Router
}
