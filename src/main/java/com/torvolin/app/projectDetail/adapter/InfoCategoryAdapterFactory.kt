/*
 * Builds a new GenericAdapter for report categories on each call, wrapping a ReportListingAdapter
 * tied to the detail screen's activity.
 */
package com.torvolin.app.projectDetail.adapter

import com.torvolin.app.listingDetail.ListingDetailController
import com.torvolin.app.listingDetail.adapter.ReportListingAdapter
import com.torvolin.model.api.ReportCategoryData
import com.torvolin.utilities.recyclerView.GenericAdapter

class InfoCategoryAdapterFactory(private val info: ProjectDetailContentHolder.Info): () -> GenericAdapter<ReportCategoryData> {

    override fun invoke(): GenericAdapter<ReportCategoryData> {
        // Requires info to implement ListingDetailController.AdapterEvent; otherwise this cast
        // throws ClassCastException.
        return GenericAdapter(ReportListingAdapter(info.holder.activity, info as ListingDetailController.AdapterEvent))
    }
}
