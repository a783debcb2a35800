/*
 * Returns the filter result to the screen that started this activity: the parameter map, selected
 * positions and count travel as extras under fixed keys, then the activity closes with RESULT_OK.
 */
package com.torvolin.app.listing.listingFilter

import android.app.Activity
import android.content.Intent

class ListingFilterRouter (private val activity : ListingFilter) : ListingFilterController.Router {

    override fun backToFilterListing(param: HashMap<String, Any>, paramPosition: HashMap<Int, Int>, totalListingFilter: Int) {
        val intent = Intent()
        intent.putExtra("filter_parameter", param)
        intent.putExtra("parameter_position", paramPosition)
        intent.putExtra("totalListingFilter", totalListingFilter)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
