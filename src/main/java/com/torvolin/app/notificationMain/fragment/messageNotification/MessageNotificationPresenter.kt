package com.torvolin.app.notificationMain.fragment.messageNotification

import com.torvolin.R
import com.torvolin.model.api.NotificationData

class MessageNotificationPresenter(private val activity: MessageNotification) : MessageNotificationController.Presenter, MessageNotificationController.InteractorOutput {

    private val interactor: MessageNotificationInteractor = MessageNotificationInteractor(this)

    /**
     * Last page requested; 0 means none yet.
     */
    private var page = 0

    override fun getNotificationMessage() {
        // Advanced before the request and stepped back if it fails: after reset() the calls ask for
        // pages 1, 2, 3.
        interactor.getNotificationMessage(++page)
    }

    override fun reset() {
        page = 0
    }

    override fun onSuccessGetNotificationMessage(data: List<NotificationData>) {
        // The request is not cancelled with the screen, so a page that arrives after its view is
        // gone is dropped.
        if (activity.view == null) return
        activity.addDataToAdapter(data)
        // Only an empty first page means there are no notifications; an empty later page just ends
        // the list.
        if (page == 1){
            if (data.isEmpty()) activity.showNoDataLayout()
        }
    }

    override fun onMaintenanceRunAPI(type: String) {
        if (page > 0) page--
        if (activity.view == null) return
        activity.showToast(activity.getString(R.string.internal_server_error))
    }

    override fun onTimeOutRunAPI(type: String) {
        if (page > 0) page--
    }

}
