/*
 * Groups the interfaces that split the preferred-location screen into view, presenter, interactor,
 * interactor output and router roles; PreferredLocation implements View and calls the Presenter
 * methods to load, save and leave. The Interactor repeats the presenter's load and save calls and
 * adds getters for the chosen names, InteractorOutput carries loaded LocationData lists or a
 * failure type back, and Router takes the final province and district pair or a cancel.
 */
package com.torvolin.app.preferredLocation

import com.torvolin.model.api.LocationData

class PreferredLocationController {
    /**
     * -----------------------------------------------------------------
     * View(V)
     * -----------------------------------------------------------------
     */
    interface View {
        /**
         * position is an adapter index; PreferredLocation reads the row through getData(position).
         */
        fun provinceAdapterOnClick(position: Int)
        fun districtAdapterOnClick(position: Int)
        fun showLoadingLayout()
        fun showMainLayout()
        fun showPreviousLayout()
        fun showNextLayout()
    }

    /**
     * -----------------------------------------------------------------
     * Presenter(P)
     * -----------------------------------------------------------------
     */
    interface Presenter {
        fun checkGoBack()
        fun getProvinceList()
        /**
         * PreferredLocation passes the tapped row's province_id, or 0 when it is null.
         */
        fun getDistrictList(provinceId: Int)
        /**
         * PreferredLocation sends "All" with an empty district for the all-province row, and
         * otherwise the province name with either "All" or a district name.
         */
        fun savePreferredLocationData(province: String, district: String)
        fun returnintentCancel()
    }

    /**
     * -----------------------------------------------------------------
     * Interactor(I)
     * -----------------------------------------------------------------
     */
    interface Interactor {
        fun getProvinceList()
        fun getDistrictList(provinceId: Int)
        fun savePreferredLocationData(province: String, district: String)
        /**
         * Both getters may return null, so callers must handle a missing name.
         */
        fun getSelectedProvince(): String?
        fun getSelectedDistrict(): String?
    }

    /**
     * -----------------------------------------------------------------
     * InteractorOutput(IO)
     * -----------------------------------------------------------------
     */
    interface InteractorOutput {
        fun onSuccessGetProvinceList(data: List<LocationData>)
        fun onSuccessGetDistrictList(data: List<LocationData>)
        /**
         * Reports a failed API call, a time-out included; type is passed on unchanged.
         */
        fun onMaintenanceRunAPI(type: String)
    }

    /**
     * -----------------------------------------------------------------
     * Router(R)
     * -----------------------------------------------------------------
     */
    interface Router {
        /**
         * Takes the same province and district strings that savePreferredLocationData receives.
         */
        fun returnIntentSuccess(province: String, district: String)
        fun returnIntentCancel()
    }
}
