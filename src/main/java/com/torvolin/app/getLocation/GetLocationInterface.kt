/*
 * Declares the contracts of the get-location module. The Presenter forwards view requests to the
 * Interactor, and the Interactor reports back through Response, which the presenter implements.
 * The Router hands the finished location back.
 */
package com.torvolin.app.getLocation

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.model.app.MapLocationModel

class GetLocationInterface{
    interface View{
        /**
         * Uses the app-side GoogleMapModel, not the API model that the interactor parses.
         */
        fun setPredictionData(predictions: ArrayList<GoogleMapModel>)
        fun setLocationFromLatLng(latLng: LatLng?)
        fun setAddressLocationMarker(address: String?)
    }

    interface Presenter{
        fun getPredictionAutoComplete(keyword: String)
        fun getInfoLocation(latLng: LatLng)
        fun getLatLngFromPlaceId(placeId: String)
        /**
         * Takes no argument, because the presenter uses the coordinates from its last
         * getInfoLocation call.
         */
        fun getDetailInfoLocation()
    }

    interface Interactor{
        fun getPrediction(keyword: String)
        fun getLatLngFromPlaceId(placeId: String)
        fun getDataPlaceSelected(latLng: LatLng)
        fun getDetailInfoLocation(latLng: LatLng)
    }

    interface Response{
        fun onSuccessGetPrediction(predictions: List<AutocompletePrediction>)
        fun onSuccessGetLatLng(latLng: LatLng?)
        fun onSuccessGetAddressPlace(address: String?)
        fun onSuccessGetDetailPlace(mapModel: MapLocationModel)
    }

    interface HolderToParent{
        fun onItemAutoCompleteSelected(placeId: String)
    }

    interface Router{
        fun sendBackLocationListing(mapModel: MapLocationModel)
    }
}
