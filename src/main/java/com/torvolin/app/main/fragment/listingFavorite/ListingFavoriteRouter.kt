/*
 * Builds the intents that leave the favorites screen. The filter screen gets the filters, the
 * position map when there is one, and the total; the detail screen gets the listing id; and the
 * dialer opens with the number filled in, so the user still places the call.
 */
package com.torvolin.app.main.fragment.listingFavorite

import android.content.Intent
import android.net.Uri
import com.torvolin.app.listing.listingFilter.ListingFilter
import com.torvolin.app.listingDetail.ListingDetail

class ListingFavoriteRouter(private val activity: ListingFavorite) : ListingFavoriteController.Router {

    override fun intentToListingFilter(param: HashMap<String, Any>, parameterPosition: HashMap<Int, Int>?, totalListingFilter: Int) {
        with(Intent(activity.activity, ListingFilter::class.java)) {
            putExtra("param", param)
            parameterPosition?.let { putExtra("parameter_position", it) }
            putExtra("totalListingFilter", totalListingFilter)
            // Request code 101 tags the result this fragment receives when the filter screen
            // returns.
            activity.startActivityForResult(this, 101)
        }
    }

    override fun intentToListingDetail(listingId: Int) {
        with(Intent(activity.activity!!, ListingDetail::class.java)) {
            putExtra("listingId", listingId)
            activity.startActivity(this)
        }
    }

    override fun intentToContact(phoneNumber: String) {
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(this)
        }
    }

}
