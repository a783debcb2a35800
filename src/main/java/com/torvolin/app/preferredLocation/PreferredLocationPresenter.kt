/*
 * Connects the PreferredLocation screen to its interactor and router. List requests go to the
 * interactor, and its callbacks store the lists, fill the activity's adapters and leave the
 * loading state. Any failed call ends loading and shows one error toast. Saving stores the choice
 * and then returns it through the router.
 */
package com.torvolin.app.preferredLocation

import com.torvolin.R
import com.torvolin.model.api.LocationData
import com.torvolin.utilities.Utility

class PreferredLocationPresenter(private val activity: PreferredLocation) : PreferredLocationController.Presenter, PreferredLocationController.InteractorOutput {

    private val router = PreferredLocationRouter(activity)
    private val interactor = PreferredLocationInteractor(activity, this)

    var listProvinceData: List<LocationData> = mutableListOf()
    var listDistrictData: List<LocationData> = mutableListOf()

    /**
     * The lazy values read the session once, on first access, and do not change after a later
     * save.
     */
    val province by lazy { interactor.getSelectedProvince() }
    val district by lazy { interactor.getSelectedDistrict() }

    override fun getProvinceList() {
        interactor.getProvinceList()
    }

    override fun onSuccessGetProvinceList(data: List<LocationData>) {
        this.listProvinceData = data
        activity.provinceAdapter.addAll(data)
        activity.showMainLayout()
    }

    /**
     * Old districts are cleared before the request. The loading layout stays until a success or
     * failure callback calls showMainLayout.
     */
    override fun getDistrictList(provinceId: Int) {
        activity.showLoadingLayout()
        activity.districtAdapter.clearData()
        interactor.getDistrictList(provinceId)
    }

    override fun onSuccessGetDistrictList(data: List<LocationData>) {
        this.listDistrictData = data
        activity.districtAdapter.addAll(data)
        activity.showMainLayout()
    }

    override fun savePreferredLocationData(province: String, district: String) {
        interactor.savePreferredLocationData(province, district)
        router.returnIntentSuccess(province, district)
    }

    override fun returnintentCancel() {
        router.returnIntentCancel()
    }

    /**
     * If Utility.checkStringIsNotNull accepts both saved values, the screen closes with a cancel
     * result. Otherwise it finishes without setting any result.
     */
    override fun checkGoBack() {
        if (Utility.checkStringIsNotNull(province)
                && Utility.checkStringIsNotNull(district)
        ) {
            returnintentCancel()
        } else {
            activity.finish()
        }
    }

    /**
     * The type argument is not used, so every failure looks the same to the user.
     */
    override fun onMaintenanceRunAPI(type: String) {
        activity.showMainLayout()
        activity.showToast(activity.getString(R.string.internal_server_error))
    }
}
