package com.torvolin.app.notificationMain.fragment.notificationFragment

import com.torvolin.model.api.NotificationData

class NotificationFragmentPresenter : NotificationFragmentController.Presenter, NotificationFragmentController.InteractorOutput {

    private var activity: NotificationFragment
    private var interactor: NotificationFragmentInteractor
    private var hasLoadedRows = false

    constructor(activity: NotificationFragment) {
        this.activity = activity
        // The interactor reports back to this presenter through InteractorOutput.
        interactor = NotificationFragmentInteractor(activity, this)
    }

    override fun onMaintenanceRunAPI(type: String) {

    }

    override fun onTimeOutRunAPI(type: String) {
    }

    override fun getNotificationInformation() {
        interactor.getNotificationInformation()
    }

    override fun resetPagination() {
        hasLoadedRows = false
        interactor.resetPagination()
    }

    override fun onSuccessGetNotificationInformation(data: List<NotificationData>) {
        // The request is not cancelled with the screen, so a page that arrives after its view is
        // gone is dropped.
        if (activity.view == null) return
        // A non-empty result switches to the list before appending rows; an empty one, including a
        // null body mapped to an empty list, shows the no-data layout when no rows have been loaded.
        if (data.isNotEmpty()) {
            hasLoadedRows = true
            activity.showMainLayout()
            activity.addDataToAdapter(data)
        }
        else if (!hasLoadedRows) {
            activity.showNoDataLayout()
        }
    }
}
