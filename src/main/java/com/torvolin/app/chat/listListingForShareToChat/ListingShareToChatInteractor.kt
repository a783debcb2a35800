/*
 * Fetches listings page by page for the share-to-chat screen and reports each outcome to its
 * Response. getListing claims the next page on the main thread, runs the call on the IO
 * dispatcher, then reports back on main. restartPagination resets the shared page state, and
 * replies to requests started before a reset are dropped.
 */
package com.torvolin.app.chat.listListingForShareToChat

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListingShareToChatInteractor (private val response : ListingShareToChatInterface.Response) : ListingShareToChatInterface.Interactor{

    // Pagination
    private var page = 0
    private var totalListing = 1
    /**
     * Bumped by each restart. A request keeps the value it started with, and its reply is ignored,
     * with page left as it is, if the two differ.
     */
    private var paginationRun = 0

    override fun restartPagination() {
        page = 0
        totalListing = 1
        paginationRun++
    }

    override fun getListing(param : HashMap<String,Any>){
        CoroutineScope(Dispatchers.Main).launch {
            // With total 25 the bound is 25/10+1 = 3, so calls go on while page is at most 3, up
            // to page 4. The initial total of 1 gives a bound of 1, which allows page 1.
            if(totalListing/10+1 >= page){// Avoid double data in load more
                // Advanced before the call and left advanced on a successful 200 or a 500.
                ++page
                param["page"] = page
                val requestRun = paginationRun
                val responseData = withContext(Dispatchers.IO){ BaseController.baseCall(
                    RestClient.getClient(SessionManager.accessToken)
                        .getListingListAsync(param)
                ) }
                if(requestRun == paginationRun){
                    when(responseData.statusAccessing){
                        200 -> {
                            if(responseData.status!!){
                                totalListing = responseData.total!!
                                response.onSuccessGetListing(responseData.data as ArrayList<ListingData>)
                            } else {
                                page--
                                response.onFailedGetListing()
                            }
                        }
                        408 -> {
                            page-- // Retry the same page on the next request
                            response.onTimeOutGetListing()
                        }
                        500 -> response.onFailedGetListing()
                        else -> {
                            page--
                            response.onFailedGetListing()
                        }
                    }
                }
            }
        }
    }

}
