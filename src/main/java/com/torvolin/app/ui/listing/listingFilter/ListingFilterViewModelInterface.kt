/*
 * View model contract for the listing filter: filter parameters, choice-list fetches and a
 * matching-listing count.
 */
package com.torvolin.app.ui.listing.listingFilter

interface ListingFilterViewModelInterface {
    var filterParameter: HashMap<String, Any>
    fun updateListingFilterParams(param: HashMap<String, Any>)
    fun fetchListingCondition()
    fun fetchListingCategory()
    fun init()
    fun fetchTotalListing()
}
