/*
 * Drives the listing screen by turning its search, filter and paging state into requests to
 * ListingInteractor and passing results back to the view. getListing increments page, then picks a
 * favorite, last-seen or general request from the view type, and the interactor answers through
 * onSuccessGetListingList or onSuccessGetFavoriteListingList. Keyword, quick-menu params and
 * filter map persist across calls until resetPagination(true) clears them. Navigation is handed to
 * ListingRouter.
 */
package com.torvolin.app.listing

import android.util.Log
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ParamData

class ListingPresenter(private val activity: Listing, private val view: ListingController.View): ListingController.Presenter, ListingController.InteractorOutput {
    private val router = ListingRouter(activity)
    private val interactor = ListingInteractor(activity, this)

    /**
     * Starts at 0 and is incremented before each request, so the first request sends page 1; only
     * resetPagination sets it back to 0.
     */
    private var page = 0

    //search
    private var keyword: String = ""

    //filter and sort parameter
    private val listingFilterWithApiParams: MutableList<ParamData> = ArrayList()
    /**
     * Filled by filterListing and merged after the quick-menu params in listingParams, so on a
     * shared key these values win.
     */
    private val listingFilterParams = HashMap<String, Any>()

    //last position selected in filter and sort
    private val paramPosition by lazy { HashMap<Int, Int>() }


    override fun getListing() {
        val intentFrom = view.getViewType()
        when(intentFrom){
            "favorite_listing" -> {
                page++
                interactor.getFavoriteListingList(listingFavoriteParams())
            }

            "last_seen_listing" -> {
                // Only the first call (page becomes 1) hits the interactor; later calls deliver an
                // empty list, and since page is then at least 2 the adapter gets an empty list
                // instead of the no-data layout.
                page++
                if(page < 2){
                    interactor.getLastSeenListing()
                } else {
                    val data = ArrayList<ListingData>()
                    onSuccessGetListingList(data)
                }
            }
            else -> {
                page++
                interactor.getListingList(listingParams(intentFrom!!))
            }
        }
    }

    /**
     * Page and filters are kept; the keyword is sent by every later general request until
     * resetPagination(true) clears it.
     */
    override fun searchListing(keyword: String) {
        this.keyword = keyword
        getListing()
    }

    override fun filterListing(
        params: HashMap<String, Any>) {

        // Same-named keys are overwritten and keys absent from params stay, so filters accumulate
        // across calls.
        for (param in params){
            listingFilterParams[param.key] = param.value
        }

        getListing()
    }


    override fun onTimeOutRunAPI(type: String) {

    }

    override fun onMaintenanceRunAPI(type: String) {

    }

    override fun onSuccessGetListingList(listData: List<ListingData>) {
        val data = listData.toMutableList()
        // An empty first page shows the no-data layout, while an empty later page just appends
        // nothing.
        if(data.isEmpty() && page <= 1){
            view.showNoDataLayout()
        } else {
            val intentFrom = view.getViewType()
            // Inserting at index 0 in the order -3, -2, -1 leaves the list starting -1, -2, -3,
            // followed by the fetched items.
            if(page == 1 && (intentFrom == "2" || intentFrom == "1")){
                Log.d("get in", view.getViewType())
                data.add(0, ListingData( -3))
                data.add(0, ListingData( -2))
                data.add(0, ListingData( -1))
            }
            view.addListingDataToAdapter(data)
        }
    }

    override fun postUpdateFavoriteListing(position: Int, listingId: Int) {
        interactor.postUpdateFavoriteListing(position, listingId)
    }

    override fun onSuccessPostUpdateFavoriteListing(position: Int, status: String?) {

    }

    override fun onSuccessGetFavoriteListingList(listData: List<ListingData>) {
        val data = listData.toMutableList()
        val intentFrom = view.getViewType()
        // Here view type "1" gets the three entries on every page and "2" only on page 1, and an
        // empty result never shows the no-data layout.
        if((page == 1 && intentFrom == "2")||intentFrom == "1"){
            data.add(0, ListingData( -3))
            data.add(0, ListingData( -2))
            data.add(0, ListingData( -1))
        }
        view.addListingDataToAdapter(data)
    }

    /**
     * With reset false only paging restarts; with reset true the keyword and both filter
     * collections are cleared too.
     */
    override fun resetPagination(reset: Boolean) {
        page = 0
        if(reset){
            keyword = ""
            listingFilterWithApiParams.clear()
            listingFilterParams.clear()
        }
    }

    override fun intentToListingDetail(id: Int, position: Int) {
        router.intentToListingDetail(id, position)
    }

    override fun intentToContact(phoneNumber: String) {
        router.intentToContact(phoneNumber)
    }

    override fun removePreferredProvince() {
        interactor.removePreferredProvince()
    }

    override fun removePreferredDistrict() {
        interactor.removePreferredDistrict()
    }

    override fun goToFilterListing() {
        // The third argument is fixed at 0; paramPosition is created lazily on first access here.
        router.goToFilter(listingFilterParams, paramPosition, 0)
    }

    override fun intentToPreferredLocation() {
        router.intentToPreferredLocation()
    }

    override fun getProvince(): String? {
        return interactor.getProvince()
    }

    override fun getDistrict(): String? {
        return interactor.getDistrict()
    }

    override fun onQuickMenuSelected(params: List<ParamData>) {
        // addAll appends, so repeated quick-menu selections pile up, and for duplicate keys the
        // last entry wins in listingParams.
        if(!params.isNullOrEmpty()){
            listingFilterWithApiParams.addAll(params)
        }
        getListing()
    }


    /**
     * Builds the general request: location, listing type, keyword, quick-menu params, filter map,
     * then paging, each later step overwriting earlier keys.
     */
    private fun listingParams(intentFrom: String): HashMap<String, Any> {
        val param = HashMap<String, Any>()

        val province = interactor.getProvince()
        val district = interactor.getDistrict()
        // Blank values and "All" are left out, so no location constraint is sent.
        if (!province.isNullOrBlank() && province != "All") {
            param["state"] = province
        }
        if (!district.isNullOrBlank() && district != "All") {
            param["district"] = district
        }

        if (intentFrom == "2" || intentFrom == "1") {
            param["listingfor"] = intentFrom
        }

        if (keyword != "") {
            param["keyword"] = keyword
        }

        if (listingFilterWithApiParams.isNotEmpty()) {
            for (data in listingFilterWithApiParams) {
                // A null key or value is sent as an empty string.
                val key: String = data.key ?: ""
                val value: String =
                    data.param ?: ""
                param[key] = value
            }
        }

        if (listingFilterParams.isNotEmpty()) {
            for (data in listingFilterParams) {
                param[data.key] = data.value
            }
        }

        //limit data
        param["page"] = page
        // Set last, so these override any same-named filter key; general requests fetch 8 per
        // page.
        param["limit"] = 8

        return param
    }

    private fun listingFavoriteParams(): HashMap<String, Any> {
        val param = HashMap<String, Any>()

        //limit data
        param["page"] = page
        // Favorite requests carry only paging, 10 per page, with no location, keyword or filters.
        param["limit"] = 10

        return param
    }
}
