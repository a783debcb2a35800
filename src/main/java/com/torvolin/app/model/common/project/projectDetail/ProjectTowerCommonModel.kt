/*
 * Describes one project tower, with its list of units and list of media, and every field is
 * nullable.
 */
package com.torvolin.app.model.common.project.projectDetail

import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.app.model.common.general.MediaCommonModel

data class ProjectTowerCommonModel(
    private val project_id: Int?,
    private val price_range: String?,
    val name: String?,
    val unit: List<ProjectUnitCommonModel>?,
    val media: List<MediaCommonModel>?
): BaseCommonModel() {
    /**
     * These getters return the private snake_case fields unchanged, so a null value stays null.
     */
    val projectId: Int? get() = project_id
    val priceRange: String? get() = price_range
}
