/*
 * Sends the filter screen's requests and turns each response into a callback on the output. Every
 * method launches its own coroutine on the main dispatcher and calls RestClient with the session's
 * access token. It then reads the result of BaseController.baseCall as a BaseCallback. Both count
 * requests report through onSuccessGetTotalListingFilter, so the output cannot tell which endpoint
 * answered.
 */
package com.torvolin.app.listing.listingFilter

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ListingFilterInteractor (private val activity : ListingFilter, private val output: ListingFilterController.InteractorOutput) : ListingFilterController.Interactor{

    override fun getTotalListingFilter(param: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val callback = BaseController.baseCall(
                    RestClient.getClient(SessionManager.getAccessToken()).getListingListAsync(param)) as BaseCallback?

            when (callback!!.statusAccessing) {
                200 -> {
                    // A 200 whose status flag is false reports nothing, leaving the view's count
                    // as it was.
                    if (callback.status!!) {
                        output.onSuccessGetTotalListingFilter(callback.total!!.toString())
                    }
                }
                408 -> {
                    // A 408 sends the same map again in a new coroutine, and keeps doing so for as
                    // long as 408 comes back.
                    getTotalListingFilter(param)
                }
                else -> {
                    output.onFailedLoadAPI()
                }
            }
        }
    }

    override fun getTotalFavoriteListingFilter(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val callback = BaseController.baseCall(
                    RestClient.getClient(SessionManager.getAccessToken()).getFavoriteListingListAsync(params)) as BaseCallback?

            when (callback!!.statusAccessing) {
                200 -> {
                    if (callback.status!!) {
                        output.onSuccessGetTotalListingFilter(callback.total!!.toString())
                    }
                }
                408 -> {
                    getTotalFavoriteListingFilter(params)
                }
                else -> {
                    output.onFailedLoadAPI()
                }
            }
        }
    }

    /**
     * Unlike the count requests there is no 408 branch: any code other than 200 goes to
     * onFailedLoadAPI.
     */
    override fun getCategory() {
        CoroutineScope(Dispatchers.Main).launch {
            val callback = BaseController.baseCall(
                    RestClient.getClient(SessionManager.getAccessToken()).getListCategoryAsync("listing")) as BaseCallback?

            if (callback!!.statusAccessing == 200) {
                if (callback.status!!) {
                    // An empty list produces no callback at all.
                    if (callback.data!!.isNotEmpty()) {

                        val listCategoryId : ArrayList<String> = ArrayList()
                        val listCategory : ArrayList<String> = ArrayList()

                        for (categoryList in callback.data!!) {
                            // A null description becomes an empty string so the two lists stay the
                            // same length and index i names the same category in both.
                            listCategory.add(categoryList.category_desc ?: "")
                            listCategoryId.add(categoryList.id.toString())
                        }

                        output.onSuccessGetCategory(listCategory, listCategoryId)
                    }
                }
            } else {
                output.onFailedLoadAPI()
            }
        }
    }
}
