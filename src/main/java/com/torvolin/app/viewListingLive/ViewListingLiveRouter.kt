/*
 * Starts the agent contact list or the listing detail screen from the live listing activity. The
 * agent list gets "from" set to "searchListingAction", and the detail screen gets the id under
 * "listingId". No result is expected from either screen.
 */
package com.torvolin.app.viewListingLive

import android.content.Intent
import com.torvolin.app.listContactAgentPriority.ListContactAgentPriority
import com.torvolin.app.listingDetail.ListingDetail

class ViewListingLiveRouter (private val activity: ViewListingLive) : ViewListingLiveController.Router {

    override fun intentToListPrefferedAgent() {
        activity.startActivity(Intent(activity, ListContactAgentPriority::class.java).apply {
            putExtra("from", "searchListingAction")
        })

    }

    override fun intentToListingDetail(listingId: Int) {
        activity.startActivity(Intent(activity, ListingDetail::class.java).apply {
            putExtra("listingId",listingId)
        })
    }
}
