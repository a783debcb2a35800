/*
 * Holds one project selling point as plain id, title, description and cover values.
 */
package com.torvolin.app.model.common.project.projectDetail

data class ProjectSellingPointCommonModel(
    val id: Int,
    val title: String,
    val description: String,
    val cover: String
)
