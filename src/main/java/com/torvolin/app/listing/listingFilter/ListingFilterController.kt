/*
 * Declares the contracts between the filter screen and the code that serves it, grouped inside one
 * class that holds no state of its own. The view shows totals and errors and takes row input. The
 * presenter exposes category names and IDs, the parameter map and the choice indexes. The
 * interactor fetches totals and categories and reports back through InteractorOutput, and the
 * router returns the parameters, choice indexes and total to the listing page. The companion
 * constants are the keys of the parameter map.
 */
package com.torvolin.app.listing.listingFilter

class ListingFilterController {

    interface View {
        fun setResultFilter(totalListing: String)
        fun onFailedAccessDatabase()
        fun selectFilterField(positionField: Int)
        fun insertSingleParam(positionField: Int, value: String)
        fun insertMinParam(positionField: Int, value: String)
        fun insertMaxParam(positionField: Int, value: String)
        fun onValueWrong(subject: String)
    }

    interface Presenter {
        /**
         * Names and IDs are matched by index, so both lists must keep the same length and order.
         */
        val category: List<String>
        val categoryId: List<String>
        /**
         * Maps a field position to the index picked in that field's choice dialog; a reset walks
         * its keys to find which rows to clear.
         */
        val hashMapPosition: HashMap<Int, Int>
        fun mergeHashMapParam(param: HashMap<String, Any>)
        fun setToHashMapParam(positionField: Int, value: String)
        fun setMinParam(positionField: Int, value: String)
        fun setMaxParam(positionField: Int, value: String)
        fun getMapValue(key: String): Any
        fun filterListing()
        fun resetParam()
        val locationId: List<String>?
        fun getTotalListingFilter()
        fun getSelectedPosition(key: Int): Int
        fun saveSelectedPosition(key: Int, value: Int)
        fun restoreSelectedPosition(param: HashMap<Int, Int>?)
        fun getCategoryToServer()
    }

    internal interface Interactor {
        fun getTotalListingFilter(param: HashMap<String, Any>)
        fun getCategory()
        fun getTotalFavoriteListingFilter(params: HashMap<String, Any>)
    }

    /**
     * Carries back three values: the parameter map, the choice indexes by field position, and the
     * total count.
     */
    interface Router {
        fun backToFilterListing(param: HashMap<String, Any>, paramPosition: HashMap<Int, Int>, totalListingFilter: Int)
    }

    internal interface InteractorOutput {
        /**
         * Delivers names and IDs together, which is what keeps the two presenter lists aligned.
         */
        fun onSuccessGetCategory(category: List<String>, categoryId: List<String>)
        fun onSuccessGetTotalListingFilter(totalListing: String)
        fun onFailedLoadAPI()
    }

    interface Dialog {
        fun updateAdapter(agentId: Int)
    }

    companion object {
        //filter param keys
        const val PARAM_LISTING_FOR = "listingfor"
        const val PARAM_CATEGORY = "category"
        const val PARAM_CONDITION = "condition"
        const val PARAM_BATHROOM = "bathroom"
        const val PARAM_BEDROOM = "bedroom"
        const val PARAM_TOTAL_FLOOR = "totalfloor"
        /**
         * Each range field uses a _min and _max key pair, and ListingFilter reads every pair in
         * that order from a single array.
         */
        const val PARAM_BUILD_WIDTH_MIN = "buildwidth_min"
        const val PARAM_BUILD_WIDTH_MAX = "buildwidth_max"
        const val PARAM_LAND_WIDTH_MIN = "landwidth_min"
        const val PARAM_LAND_WIDTH_MAX = "landwidth_max"
        const val PARAM_PMIN = "pmin"
        const val PARAM_PMAX = "pmax"
    }
}
