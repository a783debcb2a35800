/*
 * Suspending extensions on Info that fetch report categories and send a listing report through
 * RestClient, updating the adapter and views only when the response status is 200.
 */
package com.torvolin.app.projectDetail.adapter

import android.view.View
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ReportCategoryData

suspend fun ProjectDetailContentHolder.Info.loadReportCategory() {
    val response = BaseController.baseCall(
        RestClient.getClient().getProjectReportCategoryAsync()
    )

    // Any other status, or null data, changes nothing here.
    if (response.statusAccessing == 200) {
        @Suppress("UNCHECKED_CAST")
        (response.data as List<ReportCategoryData>?)?.let {
            categoryAdapter.addAll(it)
            // The user tapped report before the categories were loaded
            if (reportPressed) {
                // Cleared before the dialog opens, so a later reload does not show it again.
                reportPressed = false
                holder.views.loadingViewConfiguration(View.GONE)
                showReportDialog()
            }
        }
    }
}

suspend fun ProjectDetailContentHolder.Info.postReportListing(params: HashMap<String, Any>) {
    val response = BaseController.baseCall(
        RestClient.getClient().postReportProjectAsync(params)
    )

    // Only a 200 status hides the loading view and shows the success message.
    if (response.statusAccessing == 200) {
        holder.views.loadingViewConfiguration(View.GONE)
        holder.views.showSuccessReportProject()
    }
}
