/*
 * Keeps the filter map for a listing search and the category and condition choice lists that the
 * filter screen shows. init starts both list fetches. Each successful fetch puts an "All" entry
 * with id -1 first and caches the result. If the screen asks for a list before it arrives,
 * requestType remembers the request, and the matching success callback opens the chooser on the
 * main thread. updateListingFilterParams edits filterParameter, which fetchTotalListing sends to
 * count the matching listings.
 */
package com.torvolin.app.ui.listing.listingFilter

import android.content.Context
import com.torvolin.R
import com.torvolin.app.domain.ListingDomain
import com.torvolin.app.model.common.general.CategoryCommonModel
import com.torvolin.app.model.common.listing.ListingConditionCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.extension.getString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ListingFilterViewModel(val listingFilter: ListingFilterInterface) : BaseViewModel(), ListingFilterViewModelInterface {

    var job: Job? = null

    val REQUEST_CATEGORY = 1
    val REQUEST_CONDITION = 2
    /**
     * Records which chooser was asked for while its list was still empty, and -1 means none; one
     * field serves both lists, so a later request replaces an earlier one.
     */
    var requestType = -1

    val categories: MutableList<CategoryCommonModel> = mutableListOf()
    val conditions: MutableList<ListingConditionCommonModel> = mutableListOf()
    override var filterParameter: HashMap<String, Any> = hashMapOf()

    override fun init() {
        fetchCategory()
        fetchCondition()
    }

    override fun fetchListingCategory() {
        if (categories.isEmpty()) {
            requestType = REQUEST_CATEGORY
        } else {
            listingFilter.showChooseCategories(categories)
        }
    }

    override fun fetchListingCondition() {
        if (conditions.isEmpty()) {
            requestType = REQUEST_CONDITION
        } else {
            listingFilter.showChooseConditions(conditions)
        }
    }

    override fun updateListingFilterParams(param: HashMap<String, Any>) {

        // Only these keys are copied into filterParameter; any other key in param is ignored.
        val allowedFilter = listOf("condition", "category", "bathroom", "bedroom", "totalfloor", "pmin", "pmax", "landwidth_max", "landwidth_min", "buildwidth_max", "buildwidth_min")

        param.keys.forEach { key ->
            if (allowedFilter.contains(key)) {
                val value = param[key]
                // A value of null, -1 or an empty string clears that filter, so {category=-1,
                // pmin=500, sort=x} removes category, sets pmin to 500 and skips sort.
                if (value == null || value == -1 || value == "") {
                    filterParameter.remove(key)
                } else {
                    filterParameter[key] = value
                }
            }
        }

    }

    override fun fetchTotalListing() {
        // The count arrives through a callback and is posted to the main thread; a failure leaves
        // the shown count unchanged.
        ListingDomain().fetchTotalListing(filterParameter, object : BaseRepository.RepositoryListener<Int, Int> {
            override fun onSuccess(something: Int) {
                moveToCoroutineMainThread {
                    listingFilter.updateTotalListing(something)
                }
            }

            override fun onFailure(something: Int) {}
        })
    }

    private fun fetchCategory() {
        CoroutineScope(Dispatchers.IO).launch {
            // Cancel and wait for any previous fetch before starting a new one
            job?.run {
                cancel()
                join()
            }
            job = null
            job = launch {
                // Waits one second before requesting categories, and cancelling job during this
                // delay skips the request.
                delay(1000)
                ListingDomain().fetchListingCategory(object : BaseRepository.RepositoryListener<List<CategoryCommonModel>, Int> {
                    override fun onSuccess(data: List<CategoryCommonModel>) {
                        val something = data.toMutableList()
                        // listingFilter is cast to Context to read the label, so the view passed
                        // in must also be a Context; the id -1 matches the value
                        // updateListingFilterParams treats as clearing the filter.
                        val category = CategoryCommonModel(-1, R.string.all.getString(listingFilter as Context), true)
                        something.add(0, category)
                        categories.addAll(something)

                        // Opens the chooser only if the user asked for categories before they
                        // loaded.
                        if (requestType == REQUEST_CATEGORY) {
                            moveToCoroutineMainThread {
                                listingFilter.showChooseCategories(categories)
                            }
                        }
                    }

                    override fun onFailure(something: Int) {}
                })
            }
        }
    }

    private fun fetchCondition() {
        // Unlike fetchCategory, this runs without a delay or a tracked job.
        ListingDomain().fetchListingCondition(object : BaseRepository.RepositoryListener<List<ListingConditionCommonModel>, Int> {
            override fun onSuccess(data: List<ListingConditionCommonModel>) {
                val something = data.toMutableList()
                val category = ListingConditionCommonModel(-1, R.string.all.getString(listingFilter as Context), true)
                something.add(0, category)
                conditions.addAll(something)

                if (requestType == REQUEST_CONDITION) {
                    moveToCoroutineMainThread {
                        listingFilter.showChooseConditions(conditions)
                    }
                }
            }

            override fun onFailure(something: Int) {}
        })
    }

}
