/*
 * Builds and filters the map's listing list, plus the sort, type and category menus the screen
 * shows. setMapData fills originalMapData, which getDisplayData hands back, and getFilterData
 * rebuilds a view from it. That view is narrowed by selected type, then category, then price, and
 * finally ordered by getSortedData. Categories load once at construction through the interactor
 * and come back through onSuccessGetCategory, which passes them to the activity.
 */
package com.torvolin.app.map.mapList

import com.torvolin.R
import com.torvolin.model.api.CategoryData
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.SimpleMenuModel

class MapListPresenter(activity: MapList) : MapListController.Presenter, MapListController.InteractorOutput {
    private var activity = activity
    /**
     * Declared before the interactor so both share the activity that the constructor received.
     */
    private val router: MapListRouter = MapListRouter(this.activity)
    /**
     * Only setMapData adds to this list; nothing here clears it.
     */
    private val originalMapData = mutableListOf<ListingData>()
    private val interactor: MapListInteractor = MapListInteractor(this.activity, this)

    /**
     * The category request starts as soon as the presenter exists; the reply arrives later in
     * onSuccessGetCategory.
     */
    init {
        interactor.getCategory()
    }

    override fun makeSortData(): MutableList<SimpleMenuModel> {
        val data = activity.resources.getStringArray(R.array.map_list_search)
        val sortData = mutableListOf<SimpleMenuModel>()
        data.forEach {
            sortData.add(SimpleMenuModel(it, 0))
        }

        // Marks the first entry as the default sort, so the string array must hold at least one
        // item.
        sortData[0].selected = true

        return sortData
    }

    override fun makeTypeData(): MutableList<SimpleMenuModel> {
        val typeData = mutableListOf<SimpleMenuModel>()
        // Values 1 and 2 are compared with each item's listingfor in getFilterData; both start
        // selected, so no type is excluded at first.
        typeData.add(SimpleMenuModel(activity.getString(R.string.sale), 1, selected = true))
        typeData.add(SimpleMenuModel(activity.getString(R.string.rent), 2, selected = true))

        return typeData
    }

    override fun setMapData(listListingMapModel: List<ListingData>) {
        // Appends to what is already held, and getDisplayData returns this same list object.
        originalMapData.addAll(listListingMapModel)
    }

    override fun getDisplayData(): MutableList<ListingData> {
        return originalMapData
    }

    override fun getSearchFromData(currentData: MutableList<ListingData>, keyword: String): MutableList<ListingData> {
        // Matching is case-sensitive. An item with no id compares as "0", so the keyword "0"
        // matches every id-less item.
        return currentData.filter { data ->
            data.title.contains(keyword) || (data.id ?: 0).toString() == keyword || (data.street ?: "").contains(keyword)
        } as MutableList<ListingData>
    }

    override fun getFilterData(listingType: List<SimpleMenuModel>, listingCategory: List<SimpleMenuModel>, params: HashMap<String, Any>): MutableList<ListingData> {
        val filterListingType = listingType.filter { it.selected }
        val filterCategory = listingCategory.filter { it.selected }
        // Starts from originalMapData's LISTING items only, so PROJECT items never appear in a
        // filtered result.
        var data: MutableList<ListingData> = getListingFromData().toMutableList()
        // params must carry "sort" as Int and both prices as Long, or these casts throw.
        val sort = params["sort"] as Int
        val maxPrice = params["maxPrice"] as Long
        val minPrice = params["minPrice"] as Long

        // Results follow the order of the selected types. With no type selected, data ends up
        // empty.
        val filterType = {
            val filterData = mutableListOf<ListingData>()
            for (selectedModel in filterListingType) {
                val filteredModel = data.filter {
                    it.listingfor == selectedModel.value
                }
                filterData.addAll(filteredModel)
            }

            data.clear()
            data.addAll(filterData)
        }

        // An item whose categories match two selections is added once, under the first match.
        val filterCat = {
            val filterData = mutableListOf<ListingData>()
            for (selectedModel in filterCategory) {
                val filteredModel = data.filter {
                    filterData.none { added -> added === it } && (it.list_category ?: mutableListOf()).contains(selectedModel.value)
                }
                filterData.addAll(filteredModel)
            }

            data.clear()
            data.addAll(filterData)
        }

        // An item with no price counts as 0, so it passes a max-only filter.
        val filterByMaxPrice = {
            val filterData = data.filter {
                (it.price ?: 0L) <= maxPrice
            }

            data.clear()
            data.addAll(filterData)
        }

        val filterByMinPrice = {
            val filterData = data.filter {
                (it.price ?: 0L) >= minPrice
            }

            data.clear()
            data.addAll(filterData)
        }

        val filterByMinMaxPrice = {
            val filterData = data.filter {
                // With min 100 and max 500, a price of 300 is kept, while 50, 600 and a missing
                // price (0) are dropped.
                !(minPrice > (it.price ?: 0L) || maxPrice < (it.price ?: 0L))
            }

            data.clear()
            data.addAll(filterData)
        }

        // Type runs before category, and both run before price, each narrowing the same data list
        // in place.
        filterType()
        filterCat()

        // A price bound of 0 means that bound is not set
        when {
            maxPrice != 0L && minPrice != 0L -> filterByMinMaxPrice()
            maxPrice != 0L -> filterByMaxPrice()
            minPrice != 0L -> filterByMinPrice()
        }

        return getSortedData(data, sort)
    }

    override fun getSortedData(currentData: MutableList<ListingData>, category: Int): MutableList<ListingData> {
        // Each order puts one kind first. Except in PROJECT_TO_LISTING, projects always follow
        // listings in their incoming order.
        val listingToProject = {
            val data = mutableListOf<ListingData>()
            data.addAll(getListingFromData(currentData))
            data.addAll(getProjectFromData(currentData))
            data
        }

        val projectToListing = {
            val data = mutableListOf<ListingData>()
            data.addAll(getProjectFromData(currentData))
            data.addAll(getListingFromData(currentData))
            data
        }

        // sortedBy places items with a null price before all priced ones.
        val cheapestToExpensive = {
            val data = mutableListOf<ListingData>()
            data.addAll(getListingFromData(currentData).sortedBy { it.price })
            data.addAll(getProjectFromData(currentData))
            data
        }

        val expensiveToCheapest = {
            val data = mutableListOf<ListingData>()
            data.addAll(getListingFromData(currentData).sortedByDescending { it.price })
            data.addAll(getProjectFromData(currentData))
            data
        }

        // Null distances likewise sort first here and last in furthestToClosest.
        val closestToFurthest = {
            val data = mutableListOf<ListingData>()
            data.addAll(getListingFromData(currentData).sortedBy { it.distance })
            data.addAll(getProjectFromData(currentData))
            data
        }

        val furthestToClosest = {
            val data = mutableListOf<ListingData>()
            data.addAll(getListingFromData(currentData).sortedByDescending { it.distance })
            data.addAll(getProjectFromData(currentData))
            data
        }

        // Any value that matches none of the listed constants falls through to furthest-first.
        return when (category) {
            activity.LISTING_TO_PROJECT -> listingToProject.invoke()
            activity.PROJECT_TO_LISTING -> projectToListing.invoke()
            activity.CHEAPEST_TO_EXPENSIVE -> cheapestToExpensive.invoke()
            activity.EXPENSIVE_TO_CHEAPEST -> expensiveToCheapest.invoke()
            activity.CLOSEST_TO_FURTHEST -> closestToFurthest.invoke()
            else -> furthestToClosest.invoke()
        }
    }

    override fun shareText(text: String) {
        router.shareText(text)
    }

    override fun shareImage(media: List<MediaData>, shareText: String, name: String) {
        router.shareImage(media, shareText, name)
    }

    override fun onSuccessGetCategory(data: MutableList<CategoryData>) {
        val categoryData = mutableListOf<SimpleMenuModel>()
        data.forEach {
            // category_desc is both label and value, and that value is what filterCat looks for in
            // list_category. A missing description becomes "".
            categoryData.add(SimpleMenuModel(it.category_desc ?: "", it.category_desc ?: "", selected = true))
        }

        activity.setCategoryData(categoryData)
    }

    /**
     * A null argument means originalMapData. Only items whose type is exactly "PROJECT" are
     * returned.
     */
    private fun getProjectFromData(currentData: MutableList<ListingData>? = null): List<ListingData> {
        val data = if (currentData != null) {
            currentData.filter {
                it.type == "PROJECT"
            }
        } else {
            originalMapData.filter {
                it.type == "PROJECT"
            }
        }

        return data
    }

    /**
     * Mirror of getProjectFromData for "LISTING". Items of any other type are returned by neither
     * helper, so getSortedData drops them.
     */
    private fun getListingFromData(currentData: MutableList<ListingData>? = null): List<ListingData> {
        val data = if (currentData != null) {
            currentData.filter {
                it.type == "LISTING"
            }
        } else {
            originalMapData.filter {
                it.type == "LISTING"
            }
        }

        return data
    }
}
