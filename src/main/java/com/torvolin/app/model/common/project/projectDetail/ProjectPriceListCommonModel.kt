/*
 * Holds one price-list entry of a project detail as a list item.
 */
package com.torvolin.app.model.common.project.projectDetail

import com.torvolin.app.model.common.BaseCommonModel

data class ProjectPriceListCommonModel(val id : Int, val media: String, val type: String, val label: String) : BaseCommonModel()
