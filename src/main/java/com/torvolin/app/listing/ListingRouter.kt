/*
 * Turns navigation requests from ListingPresenter into intents launched from the Listing activity.
 * The dialer intent is fire-and-forget, while the detail, filter and preferred-location screens
 * are started for a result with distinct request codes, so the activity can tell their results
 * apart. Extra keys must match the ones the target screens read.
 */
package com.torvolin.app.listing

import android.content.Intent
import android.net.Uri
import com.torvolin.app.listing.listingFilter.ListingFilter
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.preferredLocation.PreferredLocation

class ListingRouter(private val activity: Listing): ListingController.Router {
    override fun intentToContact(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        intent.data = Uri.parse("tel:$phoneNumber")
        activity.startActivity(intent)
    }

    override fun intentToListingDetail(id: Int, position: Int) {
        val intent = Intent(activity, ListingDetail::class.java)
        intent.putExtra("listingId", id)
        intent.putExtra("position", position)
        activity.startActivityForResult(intent, 102)
    }

    override fun goToFilter(param: HashMap<String, Any>, paramPosition: HashMap<Int, Int>,totalListingFilter: Int) {
        val intent = Intent(activity, ListingFilter::class.java)
        intent.putExtra("intentFrom", "listing")
        // HashMap is Serializable, so this uses the Serializable putExtra overload.
        intent.putExtra("param", param)
        paramPosition?.let { intent.putExtra("parameter_position", it) }
        intent.putExtra("totalListingFilter", totalListingFilter)
        activity.startActivityForResult(intent, 101)
    }

    override fun intentToPreferredLocation() {
        val intent = Intent(activity, PreferredLocation::class.java)
        activity.startActivityForResult(intent, 4)
    }


}
