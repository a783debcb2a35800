/*
 * Passes both navigation requests unchanged to a router built on the same activity, with no logic
 * of its own.
 */
package com.torvolin.app.viewListingLive

class ViewListingLivePresenter(private val activity: ViewListingLive) :
    ViewListingLiveController.Presenter {

    private val router: ViewListingLiveRouter = ViewListingLiveRouter(activity)

    override fun intentToListPrefferedAgent() {
        router.intentToListPrefferedAgent()
    }

    override fun intentToListingDetail(listingId: Int) {
        router.intentToListingDetail(listingId)
    }
}
