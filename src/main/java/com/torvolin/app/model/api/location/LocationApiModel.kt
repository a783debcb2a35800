/*
 * Converts a location payload into a LocationCommonModel, defaulting missing ids to -1 and missing
 * counts to 0.
 */
package com.torvolin.app.model.api.location

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.location.LocationCommonModel

data class LocationApiModel(
    val id: Int?,
    val province_id: Int?,
    val province: String?,
    val district: String?,
    val total_listing: Int?,
    val total_project: Int?
): ApiModel<LocationCommonModel> {

    override fun map(): LocationCommonModel {
        // displayName uses the raw district, then the province, then "". A null district shows the
        // province, but an empty district string still wins.
        return LocationCommonModel(
            id = id ?: -1,
            provinceId = province_id ?: -1,
            province = province ?: "",
            district = district ?: "",
            totalListing = total_listing ?: 0,
            totalProject = total_project ?: 0,
            displayName = district ?: province ?: ""
        )
    }

}
