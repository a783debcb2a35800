/*
 * Links the property category view to its interactor and router. It starts fetches on request and
 * takes their results back as the InteractorOutput. The query maps it builds come from the stored
 * province and district, and the same maps are passed on when the user navigates. Two flags record
 * whether the listing and project lists have arrived. The main layout is shown only once both have
 * succeeded, in whichever order they come back.
 */
package com.torvolin.app.propertyCategory

import com.torvolin.app.propertyCategory.PropertyCategoryController.Presenter
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.PropertyCategoryMenuData

import java.util.HashMap

class PropertyCategoryPresenter (private val activity: PropertyCategory,
                                 private val view: PropertyCategoryController.View): Presenter,
    PropertyCategoryController.InteractorOutput {

    /**
     * Passing this as the output is what sends every interactor result back into the callbacks
     * below.
     */
    private val interactor = PropertyCategoryInteractor(activity, this)
    private val router = PropertyCategoryRouter(activity)

    /**
     * Each flag is set only by a success callback, so a failed fetch keeps the main layout from
     * appearing.
     */
    private var finishGetListing = false
    private var finishGetProject = false

    override fun onMaintenanceRunAPI(type: String) {

    }

    override fun onTimeOutRunAPI(type: String) {

    }

    override fun getListingStoryList() {
        interactor.getListingStoryList()
    }

    override fun onSuccessGetListingStoryList(data: List<ListingData>) {
        // The listing list is fetched only when the story list is empty; with stories present,
        // getListingList must be triggered elsewhere.
        if(data.isNotEmpty()){
            view.showOrHideListingStory(true)
            view.addDataToListingStoryAdapter(data)
        }else{
            view.showOrHideListingStory(false)
            getListingList()
        }
    }

    override fun getListingList() {
        interactor.getListingList(listingParams())
    }

    override fun onSuccessGetListingList(data: List<ListingData>) {
        finishGetListing = true
        view.addDataToListingAdapter(data)
        checkHaveFinishGetData()
    }

    override fun getProjectList() {
        interactor.getProjectList(projectParams())
    }

    override fun onSuccessGetProjectList(data: List<ProjectData>) {
        finishGetProject = true
        view.addDataToProjectAdapter(data)
        checkHaveFinishGetData()
    }

    override fun getPropertyCategoryAdditionalMenu() {
        interactor.getPropertyCategoryAdditionalMenu()
    }

    override fun onSuccessGetPropertyCategoryAdditionalMenu(data: List<PropertyCategoryMenuData>) {
        // Menu data goes to the activity directly rather than through the view interface.
        activity.addDataToPropertyCategoryMenuAdapter(data)
    }

    override fun intentToListing(intentType: String) {
        router.intentToListing(intentType,listingParams())
    }

    override fun intentToProject() {
        router.intentToProject(projectParams())
    }

    override fun intentToPreferredLocation() {
        router.intentToPreferredLocation()
    }

    override fun intentToListingDetail(listingId: Int) {
        router.intentToListingDetail(listingId)
    }

    override fun intentToProjectDetail(projectId: Int) {
        router.intentToProjectDetail(projectId)
    }

    /**
     * Because both flags must be true, the layout appears after the second list arrives, whichever
     * that is.
     */
    private fun checkHaveFinishGetData(){
        if(finishGetListing && finishGetProject)
            view.showMainLayout()
    }

    /**
     * With a province stored and no district, this yields a single state entry, and with neither
     * stored it yields an empty map with no location filter.
     */
    private fun listingParams(): HashMap<String, Any>{
        val province = interactor.getProvince()
        val district = interactor.getDistrict()
        val params = hashMapOf<String, Any>()
        if(province.isNotEmpty()) params["state"] = province
        if(district.isNotEmpty()) params["district"] = district
        return params
    }

    /**
     * With nothing stored the map is page 1 and limit 5, and a stored province and district add
     * state and district entries.
     */
    private fun projectParams(): HashMap<String, Any>{
        val province = getProvince()
        val district = getDistrict()
        val params = hashMapOf<String, Any>()
        params["page"] = 1
        params["limit"] = 5
        if(getProvince().isNotEmpty()) params["state"] = province
        if(getDistrict().isNotEmpty()) params["district"] = district
        return params
    }

    override fun getProvince(): String{
        return interactor.getProvince()
    }

    override fun getDistrict(): String{
        return interactor.getDistrict()
    }

    override fun removePreferredProvince() {
        interactor.removePreferredProvince()
    }

    override fun removePreferredDistrict() {
        interactor.removePreferredDistrict()
    }

}
