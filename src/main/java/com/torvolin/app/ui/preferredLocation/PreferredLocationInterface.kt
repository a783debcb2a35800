/*
 * Callbacks through which location loading reports province lists, district lists, or a failure
 * back to the screen.
 */
package com.torvolin.app.ui.preferredLocation

import com.torvolin.app.model.common.location.LocationCommonModel

interface PreferredLocationInterface {
    fun onSuccessGetDistrict(listOfDistrict: MutableList<LocationCommonModel>)
    fun onSuccessGetProvince(listOfProvince: MutableList<LocationCommonModel>)
    fun onFailureGetLocation()
}
