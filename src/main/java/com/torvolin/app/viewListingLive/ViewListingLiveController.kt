/*
 * Declares the presenter and router contracts for the live listing screen, both with the same two
 * navigation actions.
 */
package com.torvolin.app.viewListingLive

class ViewListingLiveController{

    interface Presenter {
        fun intentToListPrefferedAgent()
        fun intentToListingDetail(listingId: Int)
    }

    interface Router{
        fun intentToListPrefferedAgent()
        fun intentToListingDetail(listingId: Int)
    }


}
