/*
 * Runs the favorite-listing network calls and turns each response into exactly one callback on the
 * output. A status of 200 delivers the data or the position, 408 reports a timeout, and any other
 * status reports maintenance. Each call starts its own coroutine scope on the main dispatcher that
 * nothing cancels, so a callback can arrive after the screen is gone; the presenter checks for
 * that before touching the view.
 */
package com.torvolin.app.main.fragment.listingFavorite

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListingFavoriteInteractor(private val activity: ListingFavorite, private var output: ListingFavoriteController.InteractorOutput) : ListingFavoriteController.Interactor {

    override fun getFavoriteListingList(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            // baseCall suspends until the request finishes, and its result is cast to
            // BaseCallback, whose statusAccessing picks the branch below.
            val result = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getFavoriteListingListAsync(params)) as BaseCallback
            when (result.statusAccessing) {
                200 -> {
                    // A 200 answer must carry a list in data, because the non-null assertion
                    // throws inside the coroutine when data is null.
                    output.onSuccessGetFavoriteListingList(result.data!! as MutableList<ListingData>)
                }
                408 -> {
                    output.onTimeOutRunAPI("getFavoritetListing")
                }
                else -> {
                    output.onMaintenanceRunAPI("getFavoriteListing")
                }
            }
        }
    }

    override fun postUpdateFavoriteListing(listingId: Int, position: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).postUpdateFavoriteListingAsync(listingId)) as BaseCallback
            when (result.statusAccessing) {
                200 -> {
                    // Only the adapter position comes back, not the listing id, so the row removed
                    // is whichever sits at that position when the answer arrives.
                    output.onSuccessPostUpdateFavoriteListingId(position)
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

}
