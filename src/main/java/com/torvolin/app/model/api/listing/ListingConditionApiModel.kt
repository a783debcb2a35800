/*
 * Converts a condition payload into a ListingConditionCommonModel.
 */
package com.torvolin.app.model.api.listing

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel

data class ListingConditionApiModel (
    val id: Int?,
    val condition: String?
): ApiModel<ListingConditionCommonModel> {

    override fun map(): ListingConditionCommonModel {
        // A missing id becomes 0 and a missing condition becomes an empty string.
        return ListingConditionCommonModel(id ?: 0, condition ?: "")
    }
}
