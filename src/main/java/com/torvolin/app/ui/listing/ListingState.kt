package com.torvolin.app.ui.listing

import androidx.lifecycle.MutableLiveData
import com.torvolin.app.model.common.listing.ListingCommonModel

/**
 * Observers ignore resetAdapter's Boolean; setting it is the whole signal. listingData holds one
 * page, not the accumulated list.
 */
class ListingState {
    val listingData = MutableLiveData<List<ListingCommonModel>>()
    val resetAdapter = MutableLiveData<Boolean>()
    /**
     * Set to the failure code when a page fails to load.
     */
    val listingFailure = MutableLiveData<Int>()
}
