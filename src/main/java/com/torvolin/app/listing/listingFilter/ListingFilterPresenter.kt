/*
 * Holds the filter screen's state and drives its requests. That state is a string-keyed map of
 * chosen filter values and each field's selected position keyed by field number. Setters turn a
 * field number into a parameter key, storing the value or removing the key when the value is
 * blank. Counting first checks three min/max pairs, then sends a copy of the map to the
 * interactor, which calls back into this class as its output. Finishing hands the map, positions
 * and last count to the router.
 */
package com.torvolin.app.listing.listingFilter

import android.util.Log
import com.torvolin.R

class ListingFilterPresenter(private val activity: ListingFilter, private val view: ListingFilterController.View) : ListingFilterController.Presenter, ListingFilterController.InteractorOutput{

    /**
     * Read once at construction; it decides which count endpoint getTotalListingFilter uses.
     */
    private val intentFrom = activity.intent.getStringExtra("intentFrom")
    private val interactor: ListingFilterController.Interactor = ListingFilterInteractor(activity, this)
    private val router: ListingFilterController.Router = ListingFilterRouter(activity)

    private val listLocationId : ArrayList<String> by lazy { ArrayList<String>() }
    private val listCategory : ArrayList<String> by lazy { ArrayList<String>() }
    private val listCategoryId : ArrayList<String> by lazy { ArrayList<String>() }
    private val paramFilter : HashMap<String, Any> by lazy { HashMap<String, Any>() }
    private val paramSelectedPosition : HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

    override fun getCategoryToServer() {
        interactor.getCategory()
    }

    override fun resetParam() {
        paramFilter.clear()
        paramSelectedPosition.clear()
    }

    /**
     * Returns the live map, so changes made through it also change what filterListing sends back.
     */
    override val hashMapPosition : HashMap<Int, Int> get() {
        return paramSelectedPosition
    }

    override val category : List<String> get() {
        return listCategory
    }

    override val categoryId : List<String> get() {
        return listCategoryId
    }

    /**
     * Incoming values overwrite matching keys; keys absent from param are kept.
     */
    override fun mergeHashMapParam(param: HashMap<String, Any>) {
        for ((key, value) in param) {
            paramFilter[key] = value
        }
    }

    override val locationId : List<String> get() {
        return listLocationId
    }

    override fun getSelectedPosition(key : Int) : Int {
        return if (paramSelectedPosition.containsKey(key)) {
            paramSelectedPosition.getValue(key)
        } else {
            0
        }
    }

    /**
     * Entries are merged over existing ones; a null map leaves the state unchanged.
     */
    override fun restoreSelectedPosition(param: HashMap<Int, Int>?) {
        if (param != null) {
            paramSelectedPosition.putAll(param)
        }
    }

    override fun saveSelectedPosition(key: Int, value: Int) {
        paramSelectedPosition[key] = value
    }

    /**
     * Appends to whatever is already held rather than replacing it.
     */
    override fun onSuccessGetCategory(category: List<String>, categoryId: List<String>) {
        this.listCategory.addAll(category)
        this.listCategoryId.addAll(categoryId)
    }

    /**
     * Kept as an Int for filterListing, while the view gets the original text.
     */
    override fun onSuccessGetTotalListingFilter(totalListing: String) {
        this.totalListing = totalListing.toInt()
        view.setResultFilter(totalListing)
    }

    override fun onFailedLoadAPI() {
        view.onFailedAccessDatabase()
    }

    override fun filterListing() {
        router.backToFilterListing(paramFilter, paramSelectedPosition, totalListing)
    }

    /**
     * Stays 0 until a count arrives, and resetParam does not clear it.
     */
    private var totalListing : Int = 0
    override fun getTotalListingFilter() {

        // Pairs are checked in this order and the first failing one stops the chain, so only one
        // error is shown and no request is sent.
        if (validationMinMaxValue("buildwidth_min", "buildwidth_max", R.string.building_area)) {
            if (validationMinMaxValue("landwidth_min", "landwidth_max", R.string.land_area)) {
                if (validationMinMaxValue("pmin", "pmax", R.string.price)) {
                    val myHashMap: HashMap<String, Any> = HashMap()
                    for ((key, value) in paramFilter) {
                        // district and state stay in paramFilter for the result but are left out
                        // of the count request.
                        if (key != "district" && key != "state") myHashMap[key] = value
                    }
                    // Only the listing screen passes intentFrom; the favourites list counts its own.
                    if (intentFrom == "listing") interactor.getTotalListingFilter(myHashMap)
                    else interactor.getTotalFavoriteListingFilter(myHashMap)
                }
            }
        }
    }

    override fun setMinParam(positionField : Int, value : String) {
        // Field 7 maps to the buildwidth keys, 8 to landwidth, and any other number to the price
        // keys.
        val key = when(positionField) {
            7 -> "buildwidth_min"
            8 -> "landwidth_min"
            else -> "pmin"
        }

        if (value.isEmpty()) {
            paramFilter.remove(key)
        } else {
            paramFilter[key] = value
        }
    }

    override fun setMaxParam(positionField : Int, value : String) {
        val key = when(positionField) {
            7 -> "buildwidth_max"
            8 -> "landwidth_max"
            else -> "pmax"
        }

        if (value.isEmpty()) {
            paramFilter.remove(key)
        } else {
            paramFilter[key] = value
        }
    }

    override fun setToHashMapParam(positionField : Int, value : String) {
        val key = when(positionField) {
            2 -> "category"
            3 -> "condition"
            4 -> "bedroom"
            5 -> "bathroom"
            6 -> "totalfloor"
            else -> {
                "listingfor"
            }
        }

        Log.d("param listing filter", "$key  value $value")

        // Empty, "0" and "Semua" all clear the key, so choosing one of them sends no filter for
        // that field.
        if (value.isEmpty() || value == "0" || value == "Semua") {
            paramFilter.remove(key)
        } else {
            paramFilter[key] = value
        }
    }

    /**
     * Missing values read as "0". Example: pmin "500" and pmax "100" compare as integers, 500 >
     * 100, and pmax is not zero, so the price message is shown and false returned. With pmax
     * absent or 0, any minimum passes. A non-numeric max gives a null signum, which counts as not
     * zero.
     */
    private fun validationMinMaxValue (keyMin : String, keyMax : String, subject : Int) : Boolean {
        val minValue = getHashMapValue(keyMin)
        val maxValue = getHashMapValue(keyMax)
        // Compare as numbers when both values are whole numbers, as text otherwise
        val minIsGreater = if (minValue.toBigIntegerOrNull() != null && maxValue.toBigIntegerOrNull() != null) {
            minValue.toBigInteger() > maxValue.toBigInteger()
        } else {
            minValue > maxValue
        }
        return if (minIsGreater && maxValue.toBigDecimalOrNull()?.signum() != 0) {
            view.onValueWrong(activity.resources.getString(subject))
            false
        } else {
            true
        }
    }

    private fun getHashMapValue(key: String): String {
        return if (paramFilter.containsKey(key)) {
            paramFilter[key].toString()
        } else {
            "0"
        }
    }

    /**
     * Same lookup and "0" default as getHashMapValue, exposed through the presenter interface.
     */
    override fun getMapValue(key: String) : String {
        return if (paramFilter.containsKey(key)) {
            paramFilter.getValue(key).toString()
        } else {
            "0"
        }
    }
}
