/*
 * Fetches listing stories, listings, projects and the category menu over REST using the session
 * access token, and reads or clears the preferred province and district kept in SessionManager.
 * Each fetch launches its own coroutine on the main dispatcher, hands the call to
 * BaseController.baseCall, then branches on the returned status code. An OK status passes the data
 * to the InteractorOutput success callback, a client timeout reports the method name to
 * onTimeOutRunAPI, and any other status reports it to onMaintenanceRunAPI. The menu fetch is the
 * exception: on a timeout it starts itself again instead of reporting.
 */
package com.torvolin.app.propertyCategory

import com.torvolin.app.propertyCategory.PropertyCategoryController.Interactor
import com.torvolin.app.propertyCategory.PropertyCategoryController.InteractorOutput
import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.ProjectData
import com.torvolin.model.api.PropertyCategoryMenuData
import com.torvolin.utilities.SessionManager

import java.net.HttpURLConnection
import java.util.HashMap
import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The output supplied here receives every fetch result, so it must be ready for callbacks as soon
 * as any get method is called.
 */
class PropertyCategoryInteractor (private val activity: PropertyCategory,
                                  private var output: InteractorOutput): Interactor{

    override fun getListingStoryList() {
        // Launching on Dispatchers.Main means every output callback below runs on the main thread,
        // where the view can be updated directly.
        CoroutineScope(Dispatchers.Main).launch {
            val listingStoryCall = RestClient.getClient(SessionManager.accessToken).getListingStoryListAsync(1)
            val base = BaseController.baseCall(listingStoryCall)
            // statusAccessing is the status code that baseCall stored, and it is what picks the
            // branch, not the raw response.
            when (base.statusAccessing) {
                HttpsURLConnection.HTTP_OK -> {
                    // The cast is unchecked, and an OK result must carry non-null data because the
                    // !! assertion throws otherwise.
                    base as BaseCallback<MutableList<ListingData>>
                    output.onSuccessGetListingStoryList(base.data!!)
                }
                HttpURLConnection.HTTP_CLIENT_TIMEOUT -> {
                   output.onTimeOutRunAPI("getListingStoryList")
                }
                else -> {
                    output.onMaintenanceRunAPI("getListingStoryList")
                }
            }
        }
    }


    override fun getListingList(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val listingCall = RestClient.getClient(SessionManager.accessToken).getListingListAsync(params)
            val base = BaseController.baseCall(listingCall)
            when (base.statusAccessing) {
                HttpsURLConnection.HTTP_OK -> {
                    base as BaseCallback<MutableList<ListingData>>
                    // One default-constructed ListingData is appended after the server items, so
                    // four listings from the server reach the output as five entries.
                    base.data!!.add(ListingData())
                    output.onSuccessGetListingList(base.data!!)
                }
                HttpURLConnection.HTTP_CLIENT_TIMEOUT -> {
                   output.onTimeOutRunAPI("getListingList")
                }
                else -> {
                    output.onMaintenanceRunAPI("getListingList")
                }
            }
        }
    }

    override fun getProjectList(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val projectCall = RestClient.getClient(SessionManager.accessToken).getProjectListAsync(params)
            val base = BaseController.baseCall(projectCall)
            when (base.statusAccessing) {
                HttpsURLConnection.HTTP_OK -> {
                    base as BaseCallback<MutableList<ProjectData>>
                    // A default ProjectData is appended here as well, so the project list handed
                    // on is always one longer than the server returned.
                    base.data!!.add(ProjectData())
                    output.onSuccessGetProjectList(base.data!!)
                }
                HttpURLConnection.HTTP_CLIENT_TIMEOUT -> {
                   output.onTimeOutRunAPI("getProjectList")
                }
                else -> {
                    output.onMaintenanceRunAPI("getProjectList")
                }
            }
        }
    }

    override fun getPropertyCategoryAdditionalMenu() {
        CoroutineScope(Dispatchers.Main).launch {
            val menuCall = RestClient.getClient(SessionManager.accessToken).getPropertyCategoryAdditionalMenuAsync()
            val base = BaseController.baseCall(menuCall)
            when (base.statusAccessing) {
                HttpsURLConnection.HTTP_OK -> {
                    base as BaseCallback<List<PropertyCategoryMenuData>>
                    // The three locally built tabs always come first, followed by the server's
                    // entries; if the server returns two menus, the output gets five items with
                    // the fixed tabs at indexes 0 to 2.
                    val dumpList = arrayListOf<PropertyCategoryMenuData>()
                    dumpList.add(addMenuData("Terakhir Dilihat"))
                    dumpList.add(addMenuData("Harga Dibawah Pasaran"))
                    dumpList.add(addMenuData("Listing Terdekat"))
                    // A null data field on an OK response leaves just the three local tabs.
                    dumpList.addAll(base.data?: arrayListOf())
                    output.onSuccessGetPropertyCategoryAdditionalMenu(dumpList)
                }
                // Each attempt launches a new coroutine, and this request never reaches
                // onTimeOutRunAPI.
                HttpURLConnection.HTTP_CLIENT_TIMEOUT -> {
                    // Retry the request on timeout
                    getPropertyCategoryAdditionalMenu()
                }
                else -> {
                    output.onMaintenanceRunAPI("getPropertyCategoryAdditionalMenu")
                }
            }
        }
    }

    /**
     * Only tab_name is set, and every other field keeps the PropertyCategoryMenuData default.
     */
    private fun addMenuData(tabName: String): PropertyCategoryMenuData{
        val menu = PropertyCategoryMenuData()
        menu.tab_name = tabName
        return menu
    }

    override fun removePreferredProvince() {
        SessionManager.removePreferredProvince()
    }

    override fun removePreferredDistrict() {
        SessionManager.removePreferredDistrict()
    }

    override fun getProvince(): String{
        // An empty string stands for no stored province, which the presenter reads as no state
        // filter.
        return SessionManager.province ?: ""
    }

    override fun getDistrict(): String{
        return SessionManager.district ?: ""
    }

}
