/*
 * Loads the province and district lists from the REST client and reads or writes the saved
 * preferred location through SessionManager. Each list call runs in a main-thread coroutine and
 * passes its response through BaseController.baseCall. On status 200 it puts an "all" entry,
 * carrying the response's listing and project totals, at index 0 and hands the list to the output.
 * Any other status reports to onMaintenanceRunAPI with the call's name.
 */
package com.torvolin.app.preferredLocation

import com.torvolin.R
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.LocationData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreferredLocationInteractor(private val activity: PreferredLocation, private val output: PreferredLocationController.InteractorOutput) : PreferredLocationController.Interactor{

    override fun getProvinceList() {

        // Dispatchers.Main makes the output callbacks run on the main thread, where the presenter
        // updates adapters and layouts.
        CoroutineScope(Dispatchers.Main).launch {

            val response = RestClient.getClient(SessionManager.getAccessToken()).getProvinceListAsync()
            val value = BaseController.baseCall(response)

            when (value.statusAccessing){

                200 -> {
                    // A missing list becomes empty, so the output always gets at least the "all"
                    // entry. For example, three provinces from the server arrive as four entries.
                    val data: MutableList<LocationData> = value.data ?: mutableListOf()
                    // Only the province label is set here, so the district stays at its empty
                    // default. Missing totals count as 0.
                    data.add(0, saveLocationData(activity.getString(R.string.all_province), totalListing = value.total_listing?:0, totalProject = value.total_project?:0))
                    output.onSuccessGetProvinceList(data)
                }

                // A time-out is reported like any other failure instead of being asked again
                // without end.
                408 -> output.onMaintenanceRunAPI("getProvinceList")

                else -> output.onMaintenanceRunAPI("getProvinceList")
            }
        }
    }

    override fun getDistrictList(provinceId: Int) {

        CoroutineScope(Dispatchers.Main).launch {

            val response = RestClient.getClient(SessionManager.getAccessToken()).getDistrictListAsync(provinceId)
            val value = BaseController.baseCall(response)

            when (value.statusAccessing) {

                200 -> {
                    val data: MutableList<LocationData> = value.data ?: mutableListOf()
                    // This mirrors the province case, with only the district label set and the
                    // province left empty.
                    data.add(0, saveLocationData(district = activity.getString(R.string.all_district), totalListing = value.total_listing?:0, totalProject = value.total_project?:0))
                    output.onSuccessGetDistrictList(data)

                }

                408 -> output.onMaintenanceRunAPI("getDistrictList")

                else -> output.onMaintenanceRunAPI("getDistrictList")
            }
        }
    }

    /**
     * Builds the synthetic "all" row. Both names default to empty so each caller sets just the one
     * it needs.
     */
    private fun saveLocationData(
        province: String = "",
        district: String = "",
        totalListing: Int,
        totalProject: Int): LocationData {
        return LocationData().also {
            it.province = province
            it.district = district
            it.total_listing = totalListing
            it.total_project = totalProject
        }
    }

    /**
     * Persists the choice; the presenter calls this before the router finishes the activity.
     */
    override fun savePreferredLocationData(province: String, district: String) {
        SessionManager.savePreferredLocationData(province, district)
    }

    /**
     * Both values come straight from the session, so they may be null when nothing has been saved.
     */
    override fun getSelectedProvince(): String? = SessionManager.getProvince()
    override fun getSelectedDistrict(): String? = SessionManager.getDistrict()
}
