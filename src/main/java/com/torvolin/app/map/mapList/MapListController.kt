/*
 * Declares the contracts for a map listing screen, split into view, presenter, interactor,
 * interactor-output and router roles. The interactor loads categories and reports them through
 * InteractorOutput. The presenter holds listing data and filters, sorts and searches it. The
 * presenter's share methods have the same signatures as the router's, so sharing can be passed
 * straight through. The view receives category menu entries.
 */
package com.torvolin.app.map.mapList

import com.torvolin.model.api.CategoryData
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.app.SimpleMenuModel

class MapListController {
    interface View {
        fun setCategoryData(categories : List<SimpleMenuModel>)
        /**
         * The sort option codes are default getters with fixed values 0 to 5, so every View
         * implementation sees the same numbers unless it overrides them.
         */
        val LISTING_TO_PROJECT : Int
            get() = 0
        val PROJECT_TO_LISTING : Int
            get() = 1
        val CHEAPEST_TO_EXPENSIVE : Int
            get() = 2
        val EXPENSIVE_TO_CHEAPEST : Int
            get() = 3
        val CLOSEST_TO_FURTHEST : Int
            get() = 4
        val FURTHEST_TO_CLOSEST : Int
            get() = 5
    }

    interface Presenter {
        fun setMapData(listListingMapModel: List<ListingData>)
        fun getDisplayData(): MutableList<ListingData>
        /**
         * The Int argument is a plain code, so a caller must pass a value the implementation
         * recognises.
         */
        fun getSortedData(currentData : MutableList<ListingData>, category : Int): MutableList<ListingData>
        fun getSearchFromData(currentData : MutableList<ListingData>, keyword : String): List<ListingData>
        fun makeSortData(): MutableList<SimpleMenuModel>
        fun makeTypeData(): MutableList<SimpleMenuModel>
        fun shareImage(media: List<MediaData>, shareText : String, name: String)
        fun shareText(text: String)
        /**
         * The listing type and category selections come in as menu models, and any extra criteria
         * come as untyped map entries.
         */
        fun getFilterData(listingType: List<SimpleMenuModel>, listingCategory: List<SimpleMenuModel>, params : HashMap<String, Any>): List<ListingData>
    }

    interface Interactor {
        fun getCategory()
    }

    interface InteractorOutput{
        fun onSuccessGetCategory(data : MutableList<CategoryData>)
    }

    interface Router {
        fun shareImage(media: List<MediaData>, shareText : String, name: String)
        fun shareText(text: String)
    }


}
