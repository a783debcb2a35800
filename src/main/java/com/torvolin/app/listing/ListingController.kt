/*
 * Defines the contracts for the listing screen: view, presenter, interactor, interactor output and
 * router. The interactor delivers results asynchronously through `InteractorOutput` rather than
 * through return values. Failures name the API call that failed, so one handler can serve every
 * request.
 */
package com.torvolin.app.listing

import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ParamData

class ListingController {
    interface View {
        fun getViewType() : String

        fun addListingDataToAdapter(data: List<ListingData>)

        fun showNoDataLayout()

        fun showLayout(type: String)

        fun onLoadData()

        fun favoriteOnClick(position: Int, listingId: Int)

        fun onRecyclerViewCalculated(position: Int, percentage: Int)

        fun intentToContact(phoneNumber : String)

    }

    interface Presenter {
        fun getListing()

        fun goToFilterListing()

        fun filterListing(params : HashMap<String, Any>)

        fun onQuickMenuSelected(params: List<ParamData>)

        fun postUpdateFavoriteListing(position : Int, listingId : Int)

        fun searchListing(keyword: String)

        fun removePreferredProvince()

        fun removePreferredDistrict()

        fun getProvince() : String?

        fun getDistrict() : String?

        fun resetPagination(removeKeyword: Boolean = false)

        fun intentToListingDetail(id : Int, position : Int)

        fun intentToContact(phoneNumber: String)

        fun intentToPreferredLocation()
    }

    interface Interactor {
        fun getListingList(params : HashMap<String, Any>)

        fun getFavoriteListingList(params : HashMap<String, Any>)

        /**
         * `position` is not sent to the server; it is handed back unchanged in
         * `onSuccessPostUpdateFavoriteListing` so the result can be tied to its row.
         */
        fun postUpdateFavoriteListing(position : Int, listingId: Int)

        /**
         * Takes no parameters, and its result arrives through `onSuccessGetListingList` like a
         * network fetch.
         */
        fun getLastSeenListing()

        fun removePreferredProvince()

        fun removePreferredDistrict()

        /**
         * Unlike the list calls, these read stored session values and return them directly.
         */
        fun getProvince() : String?

        fun getDistrict() : String?
    }

    interface InteractorOutput {
        /**
         * `ListingInteractor` sends regular listings, favorites and last-seen listings all through
         * this callback.
         */
        fun onSuccessGetListingList(data: List<ListingData>)

        fun onSuccessGetFavoriteListingList(data: List<ListingData>)

        /**
         * `status` is the server's response message and may be null.
         */
        fun onSuccessPostUpdateFavoriteListing(position : Int, status : String?)

        /**
         * `type` is the name of the failing call, such as "getListingList", as passed by
         * `ListingInteractor`.
         */
        fun onMaintenanceRunAPI(type : String)

        fun onTimeOutRunAPI(type : String)
    }

    interface Router {
        /**
         * Receives the filter parameters together with an Int-to-Int position map and a listing
         * count.
         */
        fun goToFilter(param: HashMap<String, Any>, paramPosition: HashMap<Int, Int>, totalListingFilter: Int)

        fun intentToListingDetail(id : Int, position : Int)

        fun intentToContact(phoneNumber: String)

        fun intentToPreferredLocation()
    }
}
