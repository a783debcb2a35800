/*
 * Groups the contracts of the message-notification screen. The view shows states and rows, and the
 * presenter starts and resets paging. The interactor fetches one numbered page, and its output
 * reports success, timeout or any other failure back.
 */
package com.torvolin.app.notificationMain.fragment.messageNotification

import com.torvolin.model.api.NotificationData

class MessageNotificationController {

    interface Interactor {
        fun getNotificationMessage(page: Int)
    }

    interface InteractorOutput {
        fun onSuccessGetNotificationMessage(data: List<NotificationData>)
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
    }

    interface Router {

    }

    interface Presenter {
        fun getNotificationMessage()
        fun reset()
    }

    interface View {
        fun showLoadingLayout()
        fun showMainLayout()
        fun showNoDataLayout()
        fun addDataToAdapter(data: List<NotificationData>)
        fun showToast(message: String)
    }
}
