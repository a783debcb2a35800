/*
 * Implements ListingRepositoryInterfaces by running each request from client() through
 * BaseController.baseCall and handing the result's statusAccessing to checkResponse together with
 * callbacks. The first callback passes the response data through mapModel to the listener's
 * onSuccess. The later callbacks, where given, report TIME_OUT or INTERNAL_SERVER_ERROR through
 * onFailure. Every method returns Unit, so callers get results only through the RepositoryListener
 * they supply, and each call suspends until baseCall finishes.
 */
package com.torvolin.app.repository.listingRepository

import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.model.common.listing.ListingCommonModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController
import java.util.HashMap

class ListingRepository : BaseRepository(), ListingRepositoryInterfaces {

    /**
     * Sends the caller's parameter map unchanged to the listing endpoint. fetchTotalListing calls
     * the same endpoint but reads only the total instead of the data list.
     */
    override suspend fun fetchListing(
        parameters: HashMap<String, Any>,
        repositoryListener: RepositoryListener<List<ListingCommonModel>, Int>
    ) {
        val resultData = BaseController.baseCall(client().fetchListingAsync(parameters))
        checkResponse(resultData.statusAccessing, {
            resultData.data?.let { data ->
                repositoryListener.onSuccess(mapModel(data))
            }
        }, {
            repositoryListener.onFailure(TIME_OUT)
        }, {
            repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
        })
    }

    override suspend fun fetchListingCategory(repositoryListener: RepositoryListener<List<CategoryCommonModel>, Int>) {
        // Requests categories under the fixed key "listing" and maps them for the listener.
        val resultData = BaseController.baseCall(client().fetchCategoryAsync("listing"))
        checkResponse(resultData.statusAccessing, {
            resultData.data?.let { data ->
                repositoryListener.onSuccess(mapModel(data))
            }
        })
    }

    override suspend fun fetchListingCondition(repositoryListener: RepositoryListener<List<ListingConditionCommonModel>, Int>) {
        val resultData = BaseController.baseCall(client().fetchListingCondition())
        checkResponse(resultData.statusAccessing, {
            resultData.data?.let { data ->
                repositoryListener.onSuccess(mapModel(data))
            }
        })
    }

    override suspend fun fetchQuickFilter(
        parameters: HashMap<String, Any>,
        repositoryListener: RepositoryListener<List<QuickFilterCommonModel>, Int>
    ) {
        val resultData = BaseController.baseCall(client().fetchQuickFilter(parameters))
        checkResponse(resultData.statusAccessing, {
            resultData.data?.let { data ->
                repositoryListener.onSuccess(mapModel(data))
            } ?: run {
                repositoryListener.onFailure(TIME_OUT)
            }
        }, {
            repositoryListener.onFailure(TIME_OUT)
        }, {
            repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
        })
    }

    override suspend fun fetchAdditionalFilter(repositoryListener: RepositoryListener<List<QuickFilterCommonModel>, Int>) {
        // Takes no parameters. Response handling matches fetchQuickFilter, including TIME_OUT for
        // null data.
        val resultData = BaseController.baseCall(client().fetchAdditionalMenuAsync())
        checkResponse(resultData.statusAccessing, {
            resultData.data?.let { data ->
                repositoryListener.onSuccess(mapModel(data))
            } ?: run {
                repositoryListener.onFailure(TIME_OUT)
            }
        }, {
            repositoryListener.onFailure(TIME_OUT)
        }, {
            repositoryListener.onFailure(INTERNAL_SERVER_ERROR)
        })
    }

    override suspend fun fetchTotalListing(
        hashMap: HashMap<String, Any>,
        repositoryListener: RepositoryListener<Int, Int>
    ) {
        val resultData = BaseController.baseCall(client().fetchListingAsync(hashMap))
        checkResponse(resultData.statusAccessing, {
            // Only the count is used, and a missing total becomes 0. So a response whose total is
            // null yields onSuccess(0) rather than a failure.
            repositoryListener.onSuccess(resultData.total ?: 0)
        })
    }
}
