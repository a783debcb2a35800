/*
 * Converts an API category into its common model, filling in defaults for missing values.
 */
package com.torvolin.app.model.api.general

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.general.CategoryCommonModel

data class CategoryApiModel(
    val id: Int?,
    val category_desc: String?,
    val productname: String?
) : ApiModel<CategoryCommonModel> {
    /**
     * A null id becomes 0 and a null description becomes empty; productname is dropped.
     */
    override fun map(): CategoryCommonModel = CategoryCommonModel(
        id ?: 0,
        category_desc ?: "")
}
