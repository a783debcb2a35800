/*
 * Declares the contracts of the share-to-chat listing screen: the View and Presenter for the UI,
 * the Interactor that loads pages and answers through Response, and the Router that returns the
 * chosen listings.
 */
package com.torvolin.app.chat.listListingForShareToChat

import com.torvolin.model.api.ListingData

class ListingShareToChatInterface {

    interface View{
        fun addDataToAdapter(dataListing : ArrayList<ListingData>)
        fun onErrorGetListing()
        fun onTimeOutGetListing()
    }

    interface Presenter{
        fun getListing()
        fun getListingSearch(keyword: String)
        fun restartPagination()
        fun sendResultBack(selectedListing : ArrayList<ListingData>)
    }

    interface Interactor{
        fun getListing(param : HashMap<String,Any>)
        fun restartPagination()
    }

    /**
     * Implemented by the presenter. The interactor calls exactly one of these per reply it
     * accepts.
     */
    interface Response{
        fun onSuccessGetListing(dataListing : java.util.ArrayList<ListingData>)
        fun onFailedGetListing()
        fun onTimeOutGetListing()
    }

    interface HolderToParent {
        fun loadMoreListing()
        fun notifyDataInAdapter(position: Int)
    }

    interface Router{
        fun sendResultBack(selectedListing : ArrayList<ListingData>)
    }

}
