/*
 * Declares the contracts between the map screen's layers. The view renders location, markers and
 * adapter data, and the presenter takes user actions such as place search, radius choice and
 * listing lookup. The interactor runs place and listing requests and hands its results back
 * through InteractorOutput, and the router handles navigation to details or to the list.
 */
package com.torvolin.app.map

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.torvolin.model.api.ListingData
import com.torvolin.model.app.GoogleMapModel
import com.torvolin.model.app.SimpleMenuModel

class MapController {
    interface View {
        fun updateLocationAndUpdateAddress(latLng: LatLng)
        fun renderMarkerToMaps(mapsData: List<ListingData>)
        fun addDataToAdapter(mapsModel: List<GoogleMapModel>)
    }

    interface Presenter {
        fun goToDetailOfProjectOrListing(listingData: ListingData)
        /**
         * The result is nullable, so callers must handle an id with no matching listing.
         */
        fun getDataById(id: String): ListingData?
        fun searchLocation(keyword: String)
        fun makeRadiusData(): List<SimpleMenuModel>
        fun getLatLng(placeId: String)
        fun getListing(latLng: LatLng,  radius : Double)
        fun goToMapList()
    }

    interface Interactor {
        fun getLocation(context: Context, keyword: String)
        fun getListing(params: HashMap<String, Any>)
        fun getLocation(placeId: String)
    }

    interface InteractorOutput {
        fun onSuccessGetListing(mapsData: List<ListingData>)
        /**
         * latLng is nullable because a fetched place may carry no coordinates.
         */
        fun onSuccessGetLatLng(latLng: LatLng?)
        fun onSuccessGetLocation(prediction: List<AutocompletePrediction>)
    }

    interface Router {
        fun goToDetailListing(listingId: Int)
        fun goToDetailProject(projectId: Int)
        fun goToMapList(listingMapModel: List<ListingData>)
    }
}
