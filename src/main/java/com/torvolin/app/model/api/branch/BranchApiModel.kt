/*
 * Holds branch fields as they arrive from the API, every one nullable and mutable, and maps them
 * unchanged into a BranchCommonModel through the ApiModel contract.
 */
package com.torvolin.app.model.api.branch

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.branch.BranchCommonModel

data class BranchApiModel(
    var id: Int? = null,
    var branch_name: String? = null,
    var branch_short: String? = null,
    var address: String? = null,
    var phone: String? = null,
    var date: String? = null,
    var email: String? = null,
    var city: String? = null,
    var province: String? = null,
    var bank_name: String? = null,
    var bank_account_name: String? = null,
    var picture: String? = null,
    var lat: Double? = null,
    var lng: Double? = null,
    var isSelected: Boolean = false
) : ApiModel<BranchCommonModel> {
    /**
     * Passes every field by position with nulls kept, so the argument order must match
     * BranchCommonModel's constructor; isSelected stays false unless it is set.
     */
    override fun map(): BranchCommonModel =
        BranchCommonModel(
            id,
            branch_name,
            branch_short,
            address,
            phone,
            date,
            email,
            city,
            province,
            bank_name,
            bank_account_name,
            picture,
            lat,
            lng,
            isSelected)
}
