/*
 * Keeps the favorites screen's paging and filter state and sits between the fragment, the
 * interactor and the router. Filters arrive through setParamFilter, go out with each page request
 * and are passed on to the filter screen. Results return through the InteractorOutput callbacks,
 * which touch the fragment only while its view exists.
 */
package com.torvolin.app.main.fragment.listingFavorite

import com.torvolin.R
import com.torvolin.model.api.ListingData

class ListingFavoritePresenter(private var activity: ListingFavorite) : ListingFavoriteController.Presenter, ListingFavoriteController.InteractorOutput {

    private var router = ListingFavoriteRouter(activity)
    private var interactor = ListingFavoriteInteractor(activity, this)
    /**
     * page is incremented before each request, so after resetPagination the first request asks for
     * page 1, the next for page 2.
     */
    private var page = 0
    private val paramFilter = HashMap<String, Any>()
    /**
     * Created on first use; setParamFilter fills it and intentToListingFilter hands it to the
     * filter screen.
     */
    private val paramPosition by lazy { HashMap<Int, Int>() }
    private var totalListingFilter = 0

    override fun resetPagination() {
        page = 0
    }

    // The requests are not cancelled with the tab, so an answer that arrives after its view is gone
    // is dropped.
    override fun onMaintenanceRunAPI(type: String) {
        if (activity.view == null) return
        activity.showOrHideLoadingDialog(false)
        activity.showToast(activity.getString(R.string.internal_server_error))
    }

    /**
     * Handled the same as the maintenance case, and the type tag is ignored in both.
     */
    override fun onTimeOutRunAPI(type: String) {
        if (activity.view == null) return
        activity.showOrHideLoadingDialog(false)
        activity.showToast(activity.getString(R.string.internal_server_error))
    }

    override fun setParamFilter(param: HashMap<String, Any>, parameterPosition: HashMap<Int, Int>?, totalListingFilter: Int) {
            if (parameterPosition != null) {
                paramPosition.clear()
                paramPosition.putAll(parameterPosition)
                // The caller's map is emptied once its entries are copied, so afterwards only this
                // presenter holds the positions.
                parameterPosition.clear()
            }
            this.totalListingFilter = totalListingFilter
            paramFilter.clear()
            paramFilter.putAll(param)
    }

    override fun setFilterListing() {
        // A copy is sent, so later writes to paramFilter do not reach the request. page is neither
        // incremented nor reset here, so any page value already in paramFilter goes along.
        val cloneHashMap = HashMap<String, Any>()
        paramFilter.forEach { (key, value) ->
            cloneHashMap[key] = value
        }
        interactor.getFavoriteListingList(cloneHashMap)
    }

    override fun getFavoriteListingList() {
        // The page number is written into paramFilter itself, so it stays in later copies and in
        // the extras given to the filter screen.
        paramFilter["page"] = ++page
        interactor.getFavoriteListingList(paramFilter)
    }

    override fun onSuccessGetFavoriteListingList(data: MutableList<ListingData>) {
        if (activity.view == null) return
        activity.addDataToAdapter(data)
    }

    override fun postUpdateFavoriteListing(listingId: Int, position: Int) {
        interactor.postUpdateFavoriteListing(listingId, position)
    }

    override fun onSuccessPostUpdateFavoriteListingId(position: Int) {
        if (activity.view == null) return
        activity.removeDataAdapter(position)
    }

    override fun intentToListingFilter() {
        router.intentToListingFilter(paramFilter, paramPosition, totalListingFilter)
    }

    override fun intentToListingDetail(listingId: Int) {
        router.intentToListingDetail(listingId)
    }

    override fun intentToContact(phoneNumber: String) {
        router.intentToContact(phoneNumber)
    }

}
