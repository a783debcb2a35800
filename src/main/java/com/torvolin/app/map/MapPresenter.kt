/*
 * Connects the Map screen with MapInteractor and MapRouter. Calls from the screen go to the
 * interactor, and its results come back through the InteractorOutput methods below, which pass
 * them to the screen. Listings from the latest fetch are cached in mapsData. getDataById and
 * goToMapList read only that cache, so both see an empty list until onSuccessGetListing has run.
 */
package com.torvolin.app.map

import android.content.Context
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.torvolin.model.api.ListingData
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.model.app.SimpleMenuModel

class MapPresenter(private val activity: Map) : MapController.Presenter, MapController.InteractorOutput {

    /**
     * Passing this makes the interactor report back through the on-success methods of this class.
     */
    private val interactor = MapInteractor(activity, this)
    private val router = MapRouter(activity)
    /**
     * The whole list is replaced on each successful listing fetch and is never merged.
     */
    private val mapsData = mutableListOf<ListingData>()

    override fun searchLocation(keyword: String) = interactor.getLocation(activity as Context, keyword)

    override fun getLatLng(placeId: String) = interactor.getLocation(placeId)

    override fun getListing(latLng: LatLng, radius: Double) {

        val lat = latLng.latitude
        val lng = latLng.longitude
        // The radius goes into the request unchanged, for example 2000 when the "2 Km" entry from
        // makeRadiusData is used.
        val map = HashMap<String, Any>().apply {
            put("lat", lat)
            put("lng", lng)
            put("radius", radius)
        }

        interactor.getListing(map)
    }

    override fun getDataById(id: String): ListingData? {

        // Each element's id is compared with id.toInt(), so a non-numeric string throws
        // NumberFormatException unless the cache is empty. The first match is returned, and null
        // is returned when nothing matches.
        return mapsData.filter {
            it.id == id.toInt()
        }.let {
            if (it.isNotEmpty()) it[0] else null
        }
    }

    override fun goToMapList() = router.goToMapList(mapsData)

    override fun makeRadiusData(): MutableList<SimpleMenuModel> {

        val list = mutableListOf<SimpleMenuModel>()

        list.apply {
            // The number is the kilometre count in the label times 1000, so "3 Km" becomes 3000.
            // Only the first entry passes the extra arguments 0 and true.
            add(SimpleMenuModel("1 Km", 1000, 0, true))
            add(SimpleMenuModel("2 Km", 2000))
            add(SimpleMenuModel("3 Km", 3000))
            add(SimpleMenuModel("4 Km", 4000))
            add(SimpleMenuModel("5 Km", 5000))
        }

        return list
    }

    override fun goToDetailOfProjectOrListing(listingData: ListingData) {

        val id = listingData.id
        val type= listingData.type

        // Any type other than exactly "LISTING", including null, opens the project detail screen.
        // A null id throws at id!!.
        when {
            type != "LISTING" -> router.goToDetailProject(id!!)
            else -> router.goToDetailListing(id!!)
        }
    }

    //InteractorOutput

    override fun onSuccessGetLocation(prediction: List<AutocompletePrediction>) {

        val list = mutableListOf<GoogleMapModel>()

        for (item in prediction) {

            val model = GoogleMapModel().apply {
                placeId = item.placeId
                // Passing a null style to the Places API returns plain text with no highlighting
                // of the matched part.
                primaryAddress = item.getPrimaryText(null).toString()
                secondaryAddress = item.getSecondaryText(null).toString()
            }
            list.add(model)


            Log.d("type", "type = ${item.placeTypes.firstOrNull()}")
        }

        activity.addDataToAdapter(list)
    }

    override fun onSuccessGetLatLng(latLng: LatLng?) {
        if (latLng != null)
            activity.updateLocationAndUpdateAddress(latLng)
    }

    override fun onSuccessGetListing(mapsData: List<ListingData>) {
        // The parameter shadows the field, so this is needed here. Clearing before addAll replaces
        // the cache instead of appending to it.
        this.mapsData.clear()
        this.mapsData.addAll(mapsData)
        activity.renderMarkerToMaps(mapsData)
    }
}
