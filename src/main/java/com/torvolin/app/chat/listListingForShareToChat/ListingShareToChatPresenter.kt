/*
 * Forwards screen requests to a lazily built interactor, relays its replies to the view, and hands
 * the final selection to a router that closes the activity.
 */
package com.torvolin.app.chat.listListingForShareToChat

import android.app.Activity
import com.torvolin.model.api.ListingData

class ListingShareToChatPresenter (private val view : ListingShareToChatInterface.View) : ListingShareToChatInterface.Presenter, ListingShareToChatInterface.Response {

    /**
     * Shared with the interactor, which writes page into it. getListing clears it, while
     * getListingSearch only overwrites keyword and limit.
     */
    private var param = HashMap<String,Any>()
    private val interactor : ListingShareToChatInterface.Interactor by lazy {ListingShareToChatInteractor(this)}
    /**
     * The view must be an Activity, or the cast fails on first use of the router.
     */
    private val router : ListingShareToChatInterface.Router by lazy {ListingShareToChatRouter(view as Activity)}

    override fun onSuccessGetListing(dataListing: ArrayList<ListingData>) {
        view.addDataToAdapter(dataListing)
    }

    override fun onFailedGetListing() {
        view.onErrorGetListing()
    }

    override fun onTimeOutGetListing() {
        view.onTimeOutGetListing()
    }

    override fun getListing() {
        param.clear()
        interactor.getListing(param)
    }

    override fun getListingSearch(keyword: String) {
        param["keyword"] = keyword
        param["limit"] = 8
        interactor.getListing(param)
    }

    override fun restartPagination() {
        interactor.restartPagination()
    }

    override fun sendResultBack(selectedListing : ArrayList<ListingData>) {
        router.sendResultBack(selectedListing)
    }
}
