/*
 * Carries one nullable price-list entry from the response and converts it to its common model.
 */
package com.torvolin.app.model.api.project.projectDetail

import androidx.annotation.Keep
import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.project.projectDetail.ProjectPriceListCommonModel

@Keep
data class ProjectPriceListApiModel(
    val id: Int?,
    val media_app: String?,
    val type: String?,
    val item_label: String?
) : ApiModel<ProjectPriceListCommonModel> {
    /**
     * A missing id becomes -1, and missing text fields become empty strings.
     */
    override fun map() = ProjectPriceListCommonModel(
        id?:-1,
        media_app?:"",
        type?:"",
        item_label?:""
    )
}
