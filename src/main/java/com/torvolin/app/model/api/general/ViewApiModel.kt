/*
 * Carries a listing's view count from the API and copies it field for field into a
 * ViewCommonModel.
 */
package com.torvolin.app.model.api.general

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.general.ViewCommonModel

data class ViewApiModel(
    val id: Int,
    val listing_id: Int,
    val view: Int
) : ApiModel<ViewCommonModel> {
    override fun map(): ViewCommonModel = ViewCommonModel(
        id,
        listing_id,
        view)
}
