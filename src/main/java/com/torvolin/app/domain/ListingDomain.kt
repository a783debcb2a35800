/*
 * Wraps a listing repository so each request runs in a fresh coroutine and reports back only
 * through the given listener. Listing, category and condition fetches launch on the main
 * dispatcher, while quick filter, additional menu and total-count fetches start on the IO
 * dispatcher.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.model.common.listing.ListingCommonModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.listingRepository.ListingRepository
import com.torvolin.app.repository.listingRepository.ListingRepositoryInterfaces
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListingDomain(listingRepository: ListingRepositoryInterfaces?) {

    constructor() : this(null)

    /**
     * Resolved lazily: the injected repository, or a new ListingRepository when null, as with the
     * no-argument constructor.
     */
    val repository: ListingRepositoryInterfaces by lazy { listingRepository ?: ListingRepository() }

    fun fetchListing(
        parameters: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<List<ListingCommonModel>, Int>
    ) {
        // The caller's parameter map is handed to the repository unchanged.
        CoroutineScope(Dispatchers.Main).launch {
            repository.fetchListing(parameters, repositoryListener)
        }
    }

    fun fetchListingCategory(repositoryListener: BaseRepository.RepositoryListener<List<CategoryCommonModel>, Int>) {
        CoroutineScope(Dispatchers.Main).launch {
            repository.fetchListingCategory(repositoryListener)
        }
    }

    fun fetchListingCondition(repositoryListener: BaseRepository.RepositoryListener<List<ListingConditionCommonModel>, Int>) {
        CoroutineScope(Dispatchers.Main).launch {
            repository.fetchListingCondition(repositoryListener)
        }
    }
    
    fun fetchQuickFilter(repositoryListener: BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Parameters are built here, so callers cannot supply any; the map always holds only
            // type set to 1.
            val hashMap = HashMap<String, Any>()
            hashMap["type"] = 1
            repository.fetchQuickFilter(hashMap, repositoryListener)
        }
    }

    fun fetchAdditionalMenu(repositoryListener: BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Delegates to the repository's fetchAdditionalFilter and, unlike fetchQuickFilter,
            // builds no parameters.
            repository.fetchAdditionalFilter(repositoryListener)
        }
    }

    fun fetchTotalListing(parameter: HashMap<String, Any>,
                          repositoryListener: BaseRepository.RepositoryListener<Int, Int>
    ) {
        // The listener's success type is Int, a single total for the given parameters rather than
        // a list.
        CoroutineScope(Dispatchers.IO).launch {
            repository.fetchTotalListing(parameter, repositoryListener)
        }
    }
}
