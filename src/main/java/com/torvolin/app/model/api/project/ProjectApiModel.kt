/*
 * Carries a project record from the API and maps it to ProjectCommonModel, filling defaults for
 * missing optional text and turning the integer favourite flag into a Boolean.
 */
package com.torvolin.app.model.api.project

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.api.general.ViewApiModel
import com.torvolin.app.model.common.project.ProjectCommonModel

data class ProjectApiModel constructor(
    val project_id: Int,
    val projectname: String,
    val category: List<String>,
    val street: String,
    val district: String,
    val area: String,
    val state: String,
    val scale: String?,
    val cover_medium: String?,
    val price_range: String?,
    val branch_id: Int,
    val is_favorite: Int,
    val view: ViewApiModel?
) : ApiModel<ProjectCommonModel> {
    /**
     * A null scale becomes "L" and a null cover or price becomes ""; is_favorite maps to true only
     * when it is exactly 1, so 2 gives false.
     */
    override fun map() = ProjectCommonModel(
        project_id,
        projectname,
        category,
        street,
        district,
        area,
        state,
        scale ?: "L",
        cover_medium ?: "",
        price_range ?: "",
        branch_id,
        is_favorite == 1,
        view?.map()
    )
}
