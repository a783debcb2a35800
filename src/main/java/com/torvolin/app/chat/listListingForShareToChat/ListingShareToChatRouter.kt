/*
 * Returns the selected listings to the calling activity as an OK result under the extra key
 * listingShare, then finishes the activity.
 */
package com.torvolin.app.chat.listListingForShareToChat

import android.app.Activity
import android.content.Intent
import com.torvolin.model.api.ListingData
import java.io.Serializable

class ListingShareToChatRouter (private val context : Activity) : ListingShareToChatInterface.Router {

    override fun sendResultBack(selectedListing : ArrayList<ListingData>) {
        val returnIntent = Intent()
        returnIntent.putExtra("listingShare", selectedListing as Serializable)
        context.setResult(Activity.RESULT_OK, returnIntent)
        context.finish()
    }

}
