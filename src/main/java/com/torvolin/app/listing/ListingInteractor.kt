/*
 * Fetches listing data through the REST client using the session access token, and reports each
 * outcome to `InteractorOutput`. `getListingList` runs on the IO dispatcher and switches to Main
 * for every callback. The favorites fetch and the favorite toggle run on Main throughout.
 * Last-seen listings, province and district come straight from `SessionManager` with no network
 * call.
 */
package com.torvolin.app.listing

import android.util.Log
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListingInteractor(private var activity: Listing, private var output: ListingController.InteractorOutput): ListingController.Interactor {

    override fun getListingList(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.IO).launch {
            // A client is built per request with the token current at call time.
            val dataAsync = RestClient.getClient(SessionManager.getAccessToken()).getListingListAsync(params)
            val response = BaseController.baseCall(dataAsync)

            // Only 200, 500 and 408 are handled here. Any other status ends the coroutine without
            // calling back.
            when (response.statusAccessing) {
                200 -> {
                    // Assumes a 200 response always carries data, otherwise this throws inside the
                    // coroutine.
                    val data = response.data!!
                    withContext(Dispatchers.Main) {
                        output.onSuccessGetListingList(data)
                    }
                }
                500 -> {
                    withContext(Dispatchers.Main) {
                        output.onMaintenanceRunAPI("getListingList")
                    }
                }
                408 -> {
                    withContext(Dispatchers.Main) {
                        output.onTimeOutRunAPI("getListingList")
                    }
                }
            }
        }
    }

    override fun getFavoriteListingList(params: HashMap<String, Any>) {
        // Because this coroutine runs on Main, callbacks need no context switch. Every status
        // other than 200 or 408 is reported as maintenance.
        CoroutineScope(Dispatchers.Main).launch {
            val dataAsync = RestClient.getClient(SessionManager.getAccessToken()).getFavoriteListingListAsync(params)
            val response = BaseController.baseCall(dataAsync)

            when (response.statusAccessing) {
                200 -> {
                    val data = response.data!!
                    // Favorites are delivered through the same success callback as regular
                    // listings.
                    output.onSuccessGetListingList(data)
                }
                408 -> {
                    output.onTimeOutRunAPI("getFavoriteListingList")
                }
                else -> {
                    output.onMaintenanceRunAPI("getFavoriteListingList")
                }
            }
        }
    }

    override fun postUpdateFavoriteListing(position: Int, listingId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val dataAsync = RestClient.getClient(SessionManager.getAccessToken()).postUpdateFavoriteListingAsync(listingId)
            val response = BaseController.baseCall(dataAsync)

            when (response.statusAccessing) {
                200 -> {
                    // The row position passes back unchanged, and the server message becomes the
                    // status.
                    output.onSuccessPostUpdateFavoriteListing(position, response.message)
                }
                408 -> {
                    output.onTimeOutRunAPI("postUpdateFavoriteListing")
                }
                else -> {
                    output.onMaintenanceRunAPI("postUpdateFavoriteListing")
                }
            }
        }
    }

    override fun getLastSeenListing() {
        // Logs the stored count before nulls are filtered, so it can exceed what is delivered.
        Log.d("total data", "Total data = ${SessionManager.getLastSeenListing().size}")
        // Drops null entries and calls back synchronously on the caller's thread.
        output.onSuccessGetListingList(SessionManager.getLastSeenListing().filterNotNull())
    }

    override fun getProvince(): String? {
        return SessionManager.getProvince()
    }

    override fun getDistrict(): String? {
        return SessionManager.getDistrict()
    }

    override fun removePreferredProvince() {
        SessionManager.removePreferredProvince()
    }

    override fun removePreferredDistrict() {
        SessionManager.removePreferredDistrict()
    }
}
