/*
 * Callbacks through which the filter screen receives category and condition lists to choose from,
 * and the count of matching listings.
 */
package com.torvolin.app.ui.listing.listingFilter

import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel

interface ListingFilterInterface {
    fun showChooseCategories(categories: List<CategoryCommonModel>)
    fun showChooseConditions(conditions: List<ListingConditionCommonModel>)
    fun updateTotalListing(total: Int)
}
