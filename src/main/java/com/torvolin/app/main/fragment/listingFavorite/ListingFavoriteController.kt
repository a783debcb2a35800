/*
 * Nested interfaces that set the contracts between the favourite-listing screen's layers. View
 * lists the callbacks that ListingFavorite implements. Interactor's two requests are answered
 * through InteractorOutput, which also carries maintenance and timeout outcomes tagged by a type
 * string. Presenter.setParamFilter and Router.intentToListingFilter take the same filter triple,
 * with paramPosition nullable in both.
 */
package com.torvolin.app.main.fragment.listingFavorite

import com.torvolin.model.api.ListingData

class ListingFavoriteController {
    interface View {
        fun showOrHideLoadingDialog(show: Boolean)

        fun addDataToAdapter(data: MutableList<ListingData>)

        fun showMaintenanceLayout()

        fun showNoDataLayout()

        fun onLoadData()

        /**
         * Carries a row position and the visible percentage to store on that row's item.
         */
        fun onRecyclerViewCalculated(position: Int, percentage: Int)

        fun removeDataAdapter(position: Int)

        fun adapterOnClick(position: Int)

        fun favoriteOnClick(position: Int)

        fun intentToContact(phoneNumber: String)

        fun showMainLayout()
    }

    interface Presenter {
        fun getFavoriteListingList()

        /**
         * The position travels with the id so that the result can identify the row.
         */
        fun postUpdateFavoriteListing(listingId: Int, position: Int)

        fun intentToListingDetail(listingId: Int)

        fun intentToContact(phoneNumber: String)

        fun intentToListingFilter()

        fun setFilterListing()

        fun setParamFilter(
            param: HashMap<String, Any>,
            paramPosition: HashMap<Int, Int>?,
            totalListingFilter: Int
        )

        fun resetPagination()
    }

    interface Interactor {
        fun getFavoriteListingList(params: HashMap<String, Any>)

        /**
         * The position given here is the one returned by onSuccessPostUpdateFavoriteListingId.
         */
        fun postUpdateFavoriteListing(listingId: Int, position: Int)
    }

    interface InteractorOutput {
        /**
         * Receives a single page of listings; an empty list means no more results for that
         * request.
         */
        fun onSuccessGetFavoriteListingList(data: MutableList<ListingData>)

        fun onSuccessPostUpdateFavoriteListingId(position: Int)

        fun onMaintenanceRunAPI(type: String)

        fun onTimeOutRunAPI(type: String)
    }

    interface Router {
        fun intentToListingDetail(listingId: Int)

        fun intentToListingFilter(
            param: HashMap<String, Any>,
            paramPosition: HashMap<Int, Int>?,
            totalListingFilter: Int
        )

        fun intentToContact(phoneNumber: String)
    }
}
