/*
 * Connects the view to the interactor and router, and receives the interactor's Response callbacks
 * itself. Both collaborators are built lazily by casting the view to Activity, so the view must be
 * an Activity. The presenter remembers the coordinates from getInfoLocation so that a later
 * getDetailInfoLocation can fetch details for them.
 */
package com.torvolin.app.getLocation

import android.app.Activity

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.model.app.MapLocationModel

class GetLocationPresenter (private val view: GetLocationInterface.View): GetLocationInterface.Presenter, GetLocationInterface.Response {
    private val interactor: GetLocationInterface.Interactor by lazy { GetLocationInteractor(this, view as Activity) }
    private val router: GetLocationInterface.Router by lazy { GetLocationRouter(view as Activity) }
    /**
     * Stays null until getInfoLocation runs, so getDetailInfoLocation does nothing before then.
     */
    private var latLngLocation: LatLng? = null

    override fun getPredictionAutoComplete(keyword: String) {
        interactor.getPrediction(keyword)
    }

    override fun getInfoLocation(latLng: LatLng) {
        latLngLocation = latLng
        interactor.getDataPlaceSelected(latLng)
    }

    override fun getLatLngFromPlaceId(placeId: String) {
        interactor.getLatLngFromPlaceId(placeId)
    }

    override fun getDetailInfoLocation() {
        latLngLocation?.let {
            interactor.getDetailInfoLocation(it)
        }
    }

    override fun onSuccessGetPrediction(predictions: List<AutocompletePrediction>) {
        // Converts each Places prediction into the view's model, keeping its place ID and its
        // primary and secondary text.
        val arrayObj = ArrayList<GoogleMapModel>()
        predictions.forEach {
            val objLocation = GoogleMapModel()
            objLocation.placeId = it.placeId
            // Passing null as the style gives unstyled text, which toString turns into a plain
            // String.
            objLocation.primaryAddress = it.getPrimaryText(null).toString()
            objLocation.secondaryAddress = it.getSecondaryText(null).toString()
            arrayObj.add(objLocation)
        }
        view.setPredictionData(arrayObj)
    }

    override fun onSuccessGetLatLng(latLng: LatLng?) {
        view.setLocationFromLatLng(latLng)
    }

    override fun onSuccessGetAddressPlace(address: String?) {
        view.setAddressLocationMarker(address)
    }

    override fun onSuccessGetDetailPlace(mapModel: MapLocationModel) {
        router.sendBackLocationListing(mapModel)
    }
}
