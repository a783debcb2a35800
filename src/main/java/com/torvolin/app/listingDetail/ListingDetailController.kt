/*
 * Declares the contracts that split the listing detail screen into view, presenter, interactor,
 * interactor output and router roles. ListingDetail implements View and calls the Presenter
 * methods, which take only primitives or nothing, so the presenter must hold the loaded
 * ListingData itself. Router methods take explicit values such as coordinates, a price, a link or
 * the whole listing, meaning the presenter resolves these before navigating. Interactor results
 * and failures come back through InteractorOutput, with timeouts and maintenance reported by a
 * type string.
 */
package com.torvolin.app.listingDetail

import android.content.Intent

import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.ReportCategoryData
import com.torvolin.model.app.TextFieldModel

class ListingDetailController {

    interface View {
        fun showLoadingLayout()
        fun showMainLayout()
        fun showShareView()
        fun hideShareView()
        fun setListingHeaderInfoData(data: ListingData)
        fun setListingImageAdapter(data: List<MediaData>)
        fun setListingInformationAdapter(data: List<TextFieldModel>)
        fun setListingSpecificationData(data: List<TextFieldModel>)
        fun changeToolbarIconColor()
    }

    interface AdapterEvent {
        fun onSelectedCategory(reportModel: ReportCategoryData)
    }

    interface Presenter {
        fun getListingDetail(listingId: Int)
        fun getIntentExtra(intent: Intent)
        fun intentToListAgentPriority(branchId: Int?)
        /**
         * ListingDetail passes 1 from the link button and 2 from the image button.
         */
        fun shareTo(type: Int)
        fun gotoViewImage(position: Int)
        /**
         * Receives the 0 or 1 favorite flag held by ListingDetail.
         */
        fun backToListing(favorite: Int)
        fun postUpdateFavoriteListing()
        fun intentToMaps()
        fun intentToCalculator()
        fun goToKprMestikaWebView()
    }

    interface InteractorOutput {
        fun onSuccessGetListingDetail(data: ListingData)
        fun onTimeOutRunAPI(type: String)
        fun onMaintenanceRunAPI(type: String)
    }

    interface Interactor {
        fun getListingDetail(listingId: Int)
        /**
         * Reads and writes the recently viewed listings as a mutable list.
         */
        fun getLastSeenListing(): MutableList<ListingData>
        fun saveLastSeenListing(data: MutableList<ListingData>)
        fun postUpdateFavoriteListing(listingId: Int)
    }

    interface Router {
        fun intentToListAgentPriority(data: ListingData, id: Int, branchId: Int?)
        fun shareByText(shareText: String?)
        fun shareImage(listOfImage: MutableList<MediaData>, shareText: String?, name: String)
        fun goToViewImage(listImage: MutableList<MediaData>, name: String, position: Int)
        /**
         * Unlike the presenter's backToListing, this also needs a position, which the presenter
         * must supply.
         */
        fun backToListing(position: Int, favorite: Int)
        fun intentToMaps(lat: Double, lng: Double)
        fun intentToCalculator(price: Long)
        fun goToKprMestikaWebView(link: String)
    }

}
