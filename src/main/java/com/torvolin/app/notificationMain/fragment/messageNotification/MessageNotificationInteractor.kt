/*
 * Fetches one page of message notifications and routes the result by status. A 200 delivers the
 * list, a 408 reports a timeout, and any other status reports maintenance, tagged with the call
 * name. The work runs in a coroutine on the main dispatcher, so the output callbacks run on the
 * main thread.
 */
package com.torvolin.app.notificationMain.fragment.messageNotification

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import com.torvolin.model.api.NotificationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageNotificationInteractor(private val output: MessageNotificationController.InteractorOutput) : MessageNotificationController.Interactor {
    override fun getNotificationMessage(page: Int) {
        // A new scope is made per call and not kept, so the request is not cancelled with the
        // screen.
        CoroutineScope(Dispatchers.Main).launch {
            BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getNotificationMessageAsync(page)).let {
                when (it.statusAccessing) {
                    200 -> {
                        // Null data becomes an empty list, so a missing first page leads the
                        // presenter to the no-data screen; the cast itself is unchecked.
                        val data = it.data as List<NotificationData>? ?: arrayListOf()
                        output.onSuccessGetNotificationMessage(data)
                    }
                    408 -> {
                        output.onTimeOutRunAPI("getNotificationMessage")
                    }
                    else -> {
                        output.onMaintenanceRunAPI("getNotificationMessage")
                    }
                }
            }
        }
    }
}
