/*
 * A category item whose isSelected flag starts false and can be changed.
 */
package com.torvolin.app.model.common.general

import com.torvolin.app.model.common.BaseCommonModel

data class CategoryCommonModel(
    val id: Int,
    val description: String,
    var isSelected: Boolean = false
) : BaseCommonModel()
