/*
 * Contract the activity uses to drive paging, filters, search and back handling; results arrive
 * only through listingState's LiveData.
 */
package com.torvolin.app.ui.listing

interface ListingViewModelInterface {
    val listingState: ListingState

    fun getFilterParameters(): HashMap<String, Any?>
    fun fetchListing()
    fun refreshListing()
    fun filterListing(filter: HashMap<String, Any?>)
    fun searchListing(keyword: String)
    fun isBackAble(): Boolean
    fun isNeedToAddQuickFilterAndPreferrendListing():Boolean
    fun setListingType(listingType: String)
}
