/*
 * Declares the contracts that link the property category screen's layers: the View shows results
 * and forwards taps, the Presenter takes the View's requests, the Interactor takes them further
 * with parameter maps, InteractorOutput carries results back, and the Router opens other screens.
 * The enclosing class only groups these interfaces and the request code.
 */
package com.torvolin.app.propertyCategory

import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.PropertyCategoryMenuData

class PropertyCategoryController {
    /**
     * Implemented by PropertyCategory, whose addDataTo callbacks also set the load order, each one
     * requesting the next list.
     */
    interface View {
        fun showMainLayout()
        fun showLoadingLayout()
        fun listingAdapterOnClick(position: Int)
        fun addDataToListingAdapter(data: List<ListingData>)
        fun addDataToListingStoryAdapter(data: List<ListingData>)
        fun addDataToProjectAdapter(data: List<ProjectData>)
        fun addDataToPropertyCategoryMenuAdapter(data: List<PropertyCategoryMenuData>)
        fun intentToListingFromAdapter()
        fun intentToProjectFromAdapter()
        fun projectAdapterOnClick(position: Int)
        fun showOrHideListingStory(show : Boolean)
        fun showOrHideProject(show: Boolean)
    }
    /**
     * getProvince and getDistrict are declared non-null, so callers only meet blank values, not
     * null ones.
     */
    interface Presenter {
        fun getListingList()
        fun getListingStoryList()
        fun getProjectList()
        fun getPropertyCategoryAdditionalMenu()
        fun intentToListing(intentType : String)
        fun intentToProject()
        fun intentToListingDetail(listingId: Int)
        fun intentToProjectDetail(projectId: Int)
        fun intentToPreferredLocation()
        fun getProvince(): String
        fun getDistrict(): String
        fun removePreferredProvince()
        fun removePreferredDistrict()
    }
    /**
     * Unlike the Presenter, the list requests here take a parameter map.
     */
    interface Interactor {
        fun getListingList(params: HashMap<String, Any>)
        fun getListingStoryList()
        fun getProjectList(params: HashMap<String, Any>)
        fun getPropertyCategoryAdditionalMenu()
        fun getProvince(): String
        fun getDistrict(): String
        fun removePreferredProvince()
        fun removePreferredDistrict()
    }
    /**
     * Each of the four requests has a success callback with its list; maintenance and timeout
     * receive only a type string.
     */
    interface InteractorOutput {
        fun onSuccessGetListingList(data: List<ListingData>)
        fun onSuccessGetListingStoryList(data: List<ListingData>)
        fun onSuccessGetProjectList(data: List<ProjectData>)
        fun onSuccessGetPropertyCategoryAdditionalMenu(data: List<PropertyCategoryMenuData>)
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
    }

    /**
     * Listing and project navigation take a parameter map here, while the Presenter versions do
     * not.
     */
    interface Router {
        fun intentToListing(intentType: String, params: HashMap<String, Any>)
        fun intentToProject(params: HashMap<String, Any>)
        fun intentToListingDetail(listingId: Int)
        fun intentToProjectDetail(projectId: Int)
        fun intentToPreferredLocation()
    }

    companion object {
        /**
         * PropertyCategory matches this code in onActivityResult, so a preferred-location result
         * is handled only if the screen was opened with this same value.
         */
        const val PREFERRED_LOCATION_REQUEST_CODE = 1
    }
}
