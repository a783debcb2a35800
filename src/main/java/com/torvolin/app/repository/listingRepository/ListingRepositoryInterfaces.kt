/*
 * Declares the suspending listing operations that ListingRepository implements. Each method
 * returns nothing and delivers its outcome through a BaseRepository.RepositoryListener. The
 * listener's first type argument is the success payload, mostly model lists, and the second is an
 * Int failure code. Methods taking a HashMap forward request parameters, and the others need only
 * the listener. Callers must invoke them from a coroutine or another suspend function.
 */
package com.torvolin.app.repository.listingRepository

import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.model.common.listing.ListingCommonModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository
import java.util.HashMap

interface ListingRepositoryInterfaces {
    suspend fun fetchListing(
        parameters: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<List<ListingCommonModel>, Int>
    )

    suspend fun fetchListingCategory(repositoryListener: BaseRepository.RepositoryListener<List<CategoryCommonModel>, Int>)

    suspend fun fetchListingCondition(repositoryListener: BaseRepository.RepositoryListener<List<ListingConditionCommonModel>, Int>)

    suspend fun fetchQuickFilter(
        parameters: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int>
    )

    suspend fun fetchAdditionalFilter(repositoryListener: BaseRepository.RepositoryListener<List<QuickFilterCommonModel>, Int>)

    /**
     * Takes the same kind of parameter map as fetchListing but reports only an Int count.
     */
    suspend fun fetchTotalListing(
        hashMap: HashMap<String, Any>,
        repositoryListener: BaseRepository.RepositoryListener<Int, Int>
    )
}
