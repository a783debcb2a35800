/*
 * Loads a listing's detail and toggles its favourite flag through RestClient, using the session's
 * access token. Each call runs in a new coroutine on the main dispatcher, and results go to the
 * presenter-side InteractorOutput. BaseController.baseCall awaits the request and returns a
 * response whose statusAccessing picks the branch. The last-seen history is read from and written
 * to SessionManager directly, with no network call.
 */
package com.torvolin.app.listingDetail

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListingDetailInteractor(private val output : ListingDetailController.InteractorOutput) : ListingDetailController.Interactor {
    override fun getListingDetail(listingId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getListingDetailAsync(listingId))
            when(response.statusAccessing){
                // A 200 with null data still counts as success and passes an empty default
                // ListingData.
                200 -> output.onSuccessGetListingDetail(response.data as ListingData? ?: ListingData())
                // A 408 sends the same request again for the same id. Every other code is reported
                // as maintenance, tagged with the method name.
                408 -> getListingDetail(listingId)
                else -> output.onMaintenanceRunAPI("getListingDetail")
            }
        }
    }

    override fun postUpdateFavoriteListing(listingId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).postUpdateFavoriteListingAsync(listingId))
            when(response.statusAccessing){
                // Success needs no further handling
                200 -> {}
                // A 408 is reported like other failures; the toggle is not sent again.
                408 -> output.onMaintenanceRunAPI("postUpdateFavoriteListing")
                else -> output.onMaintenanceRunAPI("postUpdateFavoriteListing")
            }
        }
    }

    override fun getLastSeenListing(): MutableList<ListingData> {
        // Null entries stored in the session are dropped, and a new mutable list is returned so
        // the caller can edit it before saving.
        return SessionManager.getLastSeenListing().filterNotNull().toMutableList()
    }

    override fun saveLastSeenListing(data: MutableList<ListingData>) {
        SessionManager.updateLastSeenListing(data)
    }

}
