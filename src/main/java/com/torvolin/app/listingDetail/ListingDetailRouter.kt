/*
 * Turns the presenter's navigation requests into Android intents on the ListingDetail activity.
 * They cover returning a result, opening the calculator, a map, the image viewer, the
 * agent-priority contact screen, a share chooser and the Mestika web view. Each method builds its
 * extras and starts the target at once, keeping no state between calls. ViewImage serves both
 * browsing and sharing, told apart by the boolean share extra.
 */
package com.torvolin.app.listingDetail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.torvolin.R
import com.torvolin.app.calculator.Calculator
import com.torvolin.app.common.ViewImage
import com.torvolin.app.ui.agent.contactAgentPriority.ContactAgentPriorityActivity
import com.torvolin.app.ui.mestika.MestikaActivity
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData

class ListingDetailRouter(private val activity: ListingDetail) : ListingDetailController.Router {
    /**
     * Returns position and favorite with RESULT_OK and closes this screen, so the calling screen
     * can update the item at that position.
     */
    override fun backToListing(position: Int, favorite: Int) {
        val intent = Intent()
        intent.putExtra("position", position)
        intent.putExtra("isFavourite", favorite)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun intentToCalculator(price: Long) {
        val intent = Intent(activity, Calculator::class.java)
        intent.putExtra("price", price)
        activity.startActivity(intent)
    }

    override fun intentToMaps(lat: Double, lng: Double) {
        // The query is built from the raw coordinates: lat -6.2 and lng 106.8 give
        // q=loc:-6.2,106.8. The system then picks an app that handles the view.
        val url = "http://maps.google.com/maps?q=loc:" + lat + "," + lng
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    override fun goToViewImage(listImage: MutableList<MediaData>, name: String, position: Int) {
        val intent = Intent(activity, ViewImage::class.java)
        // The cast requires the list to be an ArrayList at runtime. The presenter passes either
        // the ListingData media list or a new arrayListOf().
        intent.putParcelableArrayListExtra("media", listImage as ArrayList<MediaData>)
        intent.putExtra("share", false)
        intent.putExtra("title", name)
        intent.putExtra("name", name)
        intent.putExtra("position", position)
        activity.startActivity(intent)
    }

    override fun intentToListAgentPriority(data: ListingData, id: Int, branchId: Int?) {
        val intent = Intent(activity, ContactAgentPriorityActivity::class.java)
        intent.putExtra("listing", data as Parcelable)
        intent.putExtra("type", "listing")
        intent.putExtra("id", id)
        // branchId is added only when known, so the receiver finds no extra rather than a null.
        if (branchId != null) {
            intent.putExtra("branchId", branchId)
        }
        activity.startActivity(intent)
    }

    override fun shareByText(shareText: String?) {
        // A null text opens no chooser at all.
        shareText?.apply {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with)))
        }
    }

    override fun shareImage(listOfImage: MutableList<MediaData>, shareText: String?, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("share", true)
        // share true tells ViewImage to offer sharing. The title is the share_with string instead
        // of the listing name.
        intent.putExtra("title", activity.getString(R.string.share_with))
        intent.putParcelableArrayListExtra("media", listOfImage as ArrayList<MediaData>)
        intent.putExtra("shareText", shareText)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun goToKprMestikaWebView(link: String) {
        val intent = Intent(activity, MestikaActivity::class.java)
        intent.putExtra("URL", link)
        activity.startActivity(intent)
    }
}
