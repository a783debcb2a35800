/*
 * Carries one nullable selling-point entry from the response and converts it to its common model.
 */
package com.torvolin.app.model.api.project.projectDetail

import androidx.annotation.Keep
import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.project.projectDetail.ProjectSellingPointCommonModel

@Keep
data class ProjectSellingPointApiModel(
    val id: Int?,
    val description: String?,
    val cover_medium: String?,
    val title: String?,
) : ApiModel<ProjectSellingPointCommonModel> {
    /**
     * Nulls become -1 or empty strings, and title is passed before description, unlike the field
     * order above.
     */
    override fun map() = ProjectSellingPointCommonModel(
        id?:-1,
        title?:"",
        description?:"",
        cover_medium?:""
    )
}
