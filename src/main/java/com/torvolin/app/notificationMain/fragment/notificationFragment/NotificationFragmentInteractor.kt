/*
 * Fetches notification pages for the presenter and reports results through InteractorOutput. Each
 * call starts a coroutine on the main dispatcher, checks the page bound, raises the counter and
 * sends it with the limit; a 200 stores the total and passes rows on, a 408 retries the same page,
 * and any other status reports maintenance.
 */
package com.torvolin.app.notificationMain.fragment.notificationFragment

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.NotificationData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationFragmentInteractor : NotificationFragmentController.Interactor {

    private var activity: NotificationFragment
    private var output: NotificationFragmentController.InteractorOutput

    constructor(activity: NotificationFragment, output: NotificationFragmentController.InteractorOutput) {
        this.activity = activity
        this.output = output
    }

    // Pagination
    private var page = 0
    /**
     * Sent unchanged with every request as the page size.
     */
    private var limit = 10
    /**
     * Server total from the last 200 answer; starting at 1 lets the first page through the bound
     * check.
     */
    private var totalNotification = 1

    override fun resetPagination() {
        // Only the counters are reset; the list itself is cleared by the view.
        page = 0
        totalNotification = 1
    }

    override fun getNotificationInformation() {
        CoroutineScope(Dispatchers.Main).launch {
            // The bound follows the server's total, e.g. 25 rows allow pages 1 to 4; before the
            // first answer it is 1.
            if ((totalNotification / 10) + 1 < page) {
                return@launch
            }
            // Raised before the request, so the params carry the page being fetched: 1 on the
            // first call.
            page++
            val retrofit =
                BaseController.baseCall(
                    RestClient.getClient(SessionManager.getAccessToken())
                        .getNotificationInformationAsync(notificationParams())
                )
            when (retrofit.statusAccessing) {
                200 -> {
                    retrofit.total?.let { totalNotification = it }
                    output.onSuccessGetNotificationInformation(
                        retrofit.getData<List<NotificationData>>() ?: ArrayList()
                    )
                }
                // Timed out: retry the request
                408 -> {
                    // Undoes the increment so the retry, which raises the counter again, asks for
                    // the same page.
                    page--
                    getNotificationInformation()
                }
                else -> output.onMaintenanceRunAPI("getNotificationInformation")
            }
        }
    }

    private fun notificationParams(): HashMap<String, Any> {
        return hashMapOf<String, Any>(
            "page" to page, "limit" to limit
        )

    }
}
