/*
 * Loads the home screen's data from the REST API and hands results to the output callbacks. Each
 * loader starts its own coroutine and builds a client with the access token stored at that moment.
 * It then waits on BaseController.baseCall and branches on statusAccessing. Loaders do not depend
 * on each other, so they may be called in any order, and each reports on its own.
 */
package com.torvolin.app.main.fragment.home

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.NewsData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeInteractor(private val activity: Home, private var output : HomeController.HomeInteractorOutput) : HomeController.HomeInteractor {


    override fun getListBanners() {
        // The main dispatcher means the output callbacks run on the main thread. A fresh scope for
        // each call keeps the loaders independent of one another.
        CoroutineScope(Dispatchers.Main).launch {
            val api = RestClient.getClient(SessionManager.getAccessToken()).getListBannersAsync()
            val response = BaseController.baseCall(api) as BaseCallback

            // Unlike the other loaders, a 408 is not retried, and any other non-200 status clears
            // the session.
            when(response.statusAccessing){
                200 -> {
                    // A null body becomes an empty list, so the output never receives null, but
                    // the elements themselves are not type-checked by this cast.
                    @Suppress("UNCHECKED_CAST")
                    output.onSuccessGetListBanners(response.data as List<MediaData>? ?: ArrayList())
                }
                408 -> output.onTimeOutRunAPI("getListBanners")
                else -> {
                    // The session is cleared before the output learns of the failure.
                    logOut()
                    output.onMaintenanceRunAPI("getListBanners")
                }
            }
        }
    }

    override fun getTopListing() {
        CoroutineScope(Dispatchers.Main).launch {
            val api = RestClient.getClient(SessionManager.getAccessToken()).getListingListAsync(topListingParams())
            val response = BaseController.baseCall(api) as BaseCallback

            when(response.statusAccessing){
                200 -> {
                    @Suppress("UNCHECKED_CAST")
                    output.onSuccessGetTopListing(response.data as List<ListingData>? ?: ArrayList())
                }
                408 -> {
                    // A retry calls getTopListing again, which launches a new coroutine and
                    // rereads the token; attempts are not counted.
                    getTopListing()
                }
                else -> {
                    output.onMaintenanceRunAPI("getTopListing")
                }
            }
        }
    }

    override fun getNewsList() {
        CoroutineScope(Dispatchers.Main).launch {
            val api = RestClient.getClient(SessionManager.getAccessToken()).getNewsListAsync(newsParams())
            val response = BaseController.baseCall(api) as BaseCallback

            when(response.statusAccessing){
                200 -> {
                    @Suppress("UNCHECKED_CAST")
                    output.onSuccessGetNewsList(response.data as List<NewsData>? ?: ArrayList())
                }
                408 -> {
                    getNewsList()
                }
                else -> {
                    output.onMaintenanceRunAPI("getNewsList")
                }
            }
        }
    }

    override fun getUserData() {
        CoroutineScope(Dispatchers.Main).launch {
            val api = RestClient.getClient(SessionManager.getAccessToken()).getUserDataAsync()
            val response = BaseController.baseCall(api) as BaseCallback

            when(response.statusAccessing){
                200 -> {
                    // A null body becomes a default AccountData rather than null.
                    output.onSuccessGetUserData(response.data as AccountData? ?: AccountData())
                }
                408 -> {
                    getUserData()
                }
                else -> {
                    output.onMaintenanceRunAPI("getUserData")
                }
            }
        }
    }

    /**
     * Empty when no user name is stored in the session.
     */
    override fun getUserName(): String {
        return SessionManager.getUserName()
    }

    /**
     * Asks for page 1 with a limit of 5, so at most five news items come back.
     */
    private fun newsParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["page"] = 1
        map["limit"] = 5
        return map
    }

    /**
     * Uses the same paging as newsParams but with a limit of fifteen, and sets top_listing to 1.
     */
    private fun topListingParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["top_listing"] = 1
        map["page"] = 1
        map["limit"] = 15
        return map
    }

    /**
     * Clears the stored session; getListBanners calls it on any status other than 200 or 408.
     */
    fun logOut(){
        SessionManager.logOut()
    }
}
