/*
 * Drives the listing detail screen. It reads listingId and position from the launching intent and
 * asks the interactor for the detail. On success it caches the ListingData, fills the activity's
 * views and records the listing in the last-seen history. Every later action (image viewer,
 * calculator, maps, agent list, sharing, Mestika web view) reads that cached data, so before the
 * first success it acts on an empty ListingData. Navigation goes through ListingDetailRouter, and
 * the interactor calls back into this class as its InteractorOutput.
 */
package com.torvolin.app.listingDetail

import android.content.Intent
import android.util.Log
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData

class ListingDetailPresenter(private val activity : ListingDetail) : ListingDetailController.Presenter, ListingDetailController.InteractorOutput {
    private var listingId: Int = 0
    /**
     * This value is returned to the caller by backToListing. It stays -1 until getIntentExtra
     * runs, and after that a missing extra gives 0.
     */
    private var position: Int = -1
    private var router: ListingDetailRouter = ListingDetailRouter(activity)
    private var interactor: ListingDetailInteractor = ListingDetailInteractor(this)
    private var data: ListingData = ListingData()
    /**
     * Copied from kpr_mestika on each successful load. goToKprMestikaWebView does nothing while it
     * is null.
     */
    private var mestikaLink:String? = null

    override fun getIntentExtra(intent: Intent) {
        listingId = intent.getIntExtra("listingId", 0)
        position = intent.getIntExtra("position", 0)
        getListingDetail(listingId)
    }

    override fun getListingDetail(listingId: Int) {
        activity.showLoadingLayout()
        interactor.getListingDetail(listingId)
    }

    override fun onSuccessGetListingDetail(data: ListingData) {
        this.data = data
        mestikaLink = data.kpr_mestika
        activity.showMainLayout()
        activity.setListingHeaderInfoData(data)
        // A null media list becomes an empty ArrayList, so the adapter never receives null.
        activity.setListingImageAdapter(data.media as MutableList<MediaData>? ?: arrayListOf())
        activity.setListingInformationAdapter(data.getListingInformationData())
        activity.setListingSpecificationData(data.getListingSpecificationData(activity))
        checkLastSeenListing(data)
    }

    override fun postUpdateFavoriteListing() {
        interactor.postUpdateFavoriteListing(listingId)
    }

    override fun backToListing(favorite: Int) {
        router.backToListing(position, favorite)
    }

    override fun gotoViewImage(position: Int) {
        router.goToViewImage(data.media as MutableList<MediaData>? ?: arrayListOf(), data.productname ?: "", position)
    }

    override fun intentToCalculator() {
        router.intentToCalculator(data.price ?: 0)
    }

    override fun intentToMaps() {
        router.intentToMaps(data.lat ?: 0.0, data.lng ?: 0.0)
    }

    override fun intentToListAgentPriority(branchId: Int?) {
        router.intentToListAgentPriority(data, listingId, branchId)
    }

    override fun shareTo(type: Int) {
        val shareText = data.getShareText(activity)
        when(type){
            // Type 1 shares plain text only. Any other value opens the image share screen with the
            // same text and the project name.
            1 -> router.shareByText(shareText)
            else -> router.shareImage(data.media as MutableList<MediaData>? ?: arrayListOf(), shareText, data.project_name ?: "")
        }
    }

    override fun goToKprMestikaWebView() {
        mestikaLink?.apply {
            router.goToKprMestikaWebView(this)
        }
    }

    /**
     * Caps the history at 10 entries. With 10 or more stored, the entry at index 0 (the oldest) is
     * removed before adding, so 10 stored becomes 9 plus the new one.
     */
    private fun checkLastSeenListing(data: ListingData) {
        val lastSeenListing = interactor.getLastSeenListing()
        val maxListingSize = 10

        if (lastSeenListing.size < maxListingSize) {
            addLastSeenListing(lastSeenListing, data)
        } else {
            lastSeenListing.removeAt(0)
            addLastSeenListing(lastSeenListing, data)
        }
    }

    /**
     * A listing already in the history is moved to the end rather than repeated. The first entry
     * with the same listing_id is removed, data is appended, and the whole list is saved, so the
     * most recent view is always last.
     */
    private fun addLastSeenListing(lastSeenListing: MutableList<ListingData>, data: ListingData) {
        try {
            if (lastSeenListing.isNotEmpty()) {
                for (i in 0 until lastSeenListing.size) {
                    if (lastSeenListing[i].listing_id == data.listing_id) {
                        lastSeenListing.removeAt(i)
                        break
                    }
                }
            }
            lastSeenListing.add(data)
            interactor.saveLastSeenListing(lastSeenListing)
        } catch (e: Exception) {
            // Any failure while editing or saving the history is only logged and never reaches the
            // screen.
            Log.e("error", e.toString())
        }
    }

    override fun onMaintenanceRunAPI(type: String) {
    }

    override fun onTimeOutRunAPI(type: String) {
    }
}
