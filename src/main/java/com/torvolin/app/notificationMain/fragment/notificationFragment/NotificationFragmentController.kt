/*
 * Groups the interfaces of the notification screen: the fragment implements View, the presenter
 * implements Presenter and InteractorOutput, and the interactor implements Interactor.
 */
package com.torvolin.app.notificationMain.fragment.notificationFragment

import com.torvolin.model.api.NotificationData

class NotificationFragmentController  {

    interface View {

        fun showLoadingLayout()
        fun showMainLayout()
        fun showNoDataLayout()

        fun clearDataAdapter()

        fun addDataToAdapter(data: List<NotificationData>)
    }

    interface Presenter {
        fun getNotificationInformation()
        fun resetPagination()
    }

    interface Interactor {
        fun getNotificationInformation()
        fun resetPagination()
    }

    interface Router {
    }

    /**
     * Callbacks from interactor to presenter; the interactor retries a 408 itself instead of
     * calling onTimeOutRunAPI.
     */
    interface InteractorOutput {
        fun onSuccessGetNotificationInformation(data: List<NotificationData>)
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
    }
}
