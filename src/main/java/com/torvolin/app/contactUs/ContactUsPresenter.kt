/*
 * Sits between the activity and ContactUsInteractor. It forwards requests to the interactor and
 * turns its callbacks into view updates, storing the banner images for the pager to read.
 */
package com.torvolin.app.contactUs

import com.torvolin.model.api.BranchData
import com.torvolin.model.api.MediaData

class ContactUsPresenter(private val activity: ContactUs, private val view: ContactUsController.View) : ContactUsController.Presenter, ContactUsController.InteractorOutput {

    private val interactor = ContactUsInteractor(activity, this)

    /**
     * Starts empty, so the pager adapter's count is 0 before images arrive; only the presenter
     * replaces it.
     */
    override var listToolbarImage: List<MediaData> = ArrayList()
        private set

    override fun getContactUsToolbarImage() {
        interactor.getContactUsToolbarImage()
    }

    override fun onSuccessGetContactUsToolbarImage(data: List<MediaData>) {
        listToolbarImage = data
        view.setToolbarViewPagerAdapter()
    }

    override fun getListBranch() {
        interactor.getListBranch()
    }

    override fun onSuccessGetListBranch(data: List<BranchData>) {
        view.showMainLayout()
        view.addDataToAdapter(data)
    }

    override fun onMaintenanceRunAPI(type: String) {
        view.showMaintenanceLayout()
    }

    override fun onTimeOutRunAPI(type: String) {
        view.showTimeOutLayout()
    }
}
