/*
 * Runs the location lookups and reports each result through the Response callbacks given at
 * construction. Autocomplete predictions and place-ID-to-coordinates lookups go through a Places
 * client that is initialized and created anew on every call. Reverse geocoding to a one-line
 * address uses the platform Geocoder synchronously on the caller's thread. The full address
 * breakdown comes from a REST call run in an IO coroutine. The class keeps no state between calls,
 * so its methods can be called in any order.
 */
package com.torvolin.app.getLocation

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.torvolin.base.controller.BaseController
import com.torvolin.constants.Constants
import com.torvolin.io.RestClientGoogleMap
import com.torvolin.model.api.googleMapModel.GoogleMapModel
import com.torvolin.model.api.googleMapModel.ResultModel
import com.torvolin.model.app.MapLocationModel

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetLocationInteractor(private val response: GetLocationInterface.Response, private val context : Activity): GetLocationInterface.Interactor {

    override fun getPrediction(keyword: String) {
        val predictRequest = getPredictionsRequest(keyword)

        val placeClient = getPlaceClient(context)
        // Results arrive on the task's listener. On failure no Response callback is made.
        placeClient.findAutocompletePredictions(predictRequest)
            .addOnSuccessListener {
                response.onSuccessGetPrediction(it.autocompletePredictions)
            }
            .addOnFailureListener { exception: Exception ->
                if (exception is ApiException) {
                }
            }
    }

    override fun getLatLngFromPlaceId(placeId: String) {

        // Only the ID and coordinates are requested, so place.latLng is the one value used from
        // the response.
        val placeFields: List<Place.Field> = listOf(Place.Field.ID, Place.Field.LAT_LNG)

        val request = FetchPlaceRequest.builder(placeId, placeFields).build()
        val placeClient = getPlaceClient(context)


        placeClient.fetchPlace(request)
            .addOnSuccessListener { response1: FetchPlaceResponse ->
                val place = response1.place
                response.onSuccessGetLatLng(place.latLng)
            }
            .addOnFailureListener { exception: Exception ->
                Log.e("Get place detail error", "Place not found: " + exception.message)
            }
    }

    override fun getDataPlaceSelected(latLng: LatLng) {
        val geocoder = Geocoder(context)
        // maxResults is 1, so at most one address comes back and only its first line is used. With
        // no network or geocoding service there is no list, and no address is reported.
        val addressList: List<Address>? = try {
            geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
        } catch (e: IOException) {
            null
        }
        // An empty list and a caught IOException both lead to onSuccessGetAddressPlace(null), so
        // the response hears back even when no address is found.
        if (!addressList.isNullOrEmpty()) {
            response.onSuccessGetAddressPlace(addressList[0].getAddressLine(0))
        }else{
            response.onSuccessGetAddressPlace(null)
        }
    }

    override fun getDetailInfoLocation(latLng: LatLng) {
        // Runs the blocking REST call off the main thread. The final callback therefore fires on
        // an IO worker thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Builds the "lat, lng" query: for example, latitude 1.5 and longitude 2.25 give "1.5,
            // 2.25".
            val placeParam = latLng.latitude.toString() + ", " + latLng.longitude.toString()
            val getPlaceByLatLngAsync =
                RestClientGoogleMap.getClient().getPlaceByLatLngAsync(placeParam, "YOUR_GOOGLE_MAPS_API_KEY")
            val responseGMaps = BaseController.baseCall(getPlaceByLatLngAsync) as GoogleMapModel
            // If the results are null or empty, no callback is made.
            if (!responseGMaps.results.isNullOrEmpty()) {
                // Picks the result with the most address components. That result's formatted
                // address, coordinates and components fill the model.
                val indexResult = getIndexWithBiggestData(responseGMaps.results!!)
                val addressComponents = responseGMaps.results!![indexResult].addressComponents
                val mapLocationModel = MapLocationModel()
                mapLocationModel.fullAddress =
                    responseGMaps.results!![indexResult].formattedAddress
                mapLocationModel.lat =
                    responseGMaps.results!![indexResult].geometry!!.location!!.lat
                mapLocationModel.lng =
                    responseGMaps.results!![indexResult].geometry!!.location!!.lng
                addressComponents?.let {
                    it.forEach { address ->
                        if (!address.types.isNullOrEmpty()) {
                            // Each component is classified by its first type only. If two
                            // components share that type, the later one overwrites the field, and
                            // types that match no constant are ignored.
                            when (address.types!![0]) {
                                Constants.STREET -> {
                                    mapLocationModel.street = address.longName
                                }
                                Constants.KELURAHAN -> {
                                    mapLocationModel.kelurahan = address.longName
                                }
                                Constants.AREA -> {
                                    mapLocationModel.area = address.longName
                                }
                                Constants.DISTRICT_MAPS -> {
                                    mapLocationModel.district = address.longName
                                }
                                Constants.STATE -> {
                                    mapLocationModel.state = address.longName
                                }
                                Constants.COUNTRY -> {
                                    mapLocationModel.country = address.longName
                                }
                                Constants.POSTAL_CODE -> {
                                    mapLocationModel.zip = address.longName
                                }
                            }
                        }
                    }
                }
                response.onSuccessGetDetailPlace(mapLocationModel)
            }
        }
    }

    private fun getPredictionsRequest(keyword: String):FindAutocompletePredictionsRequest {
        // Each request gets a fresh session token and is limited to the country code "id".
        val builder =
            FindAutocompletePredictionsRequest.builder()
                .setCountry("id")
                .setSessionToken(getPlaceToken())
                .setQuery(keyword)
                .build()
        return builder
    }

    private fun getPlaceClient(context: Context): PlacesClient {
        // Initialize and get the Places client
        Places.initialize(context, "YOUR_GOOGLE_MAPS_API_KEY", Locale("id"))
        return Places.createClient(context)
    }

    private fun getPlaceToken(): AutocompleteSessionToken {
        return AutocompleteSessionToken.newInstance()
    }

    /**
     * Returns the index of the result with the most address components, keeping the earliest one
     * on ties: sizes [3, 5, 5] give 1. An empty list gives 0, and every result must have non-null
     * addressComponents.
     */
    private fun getIndexWithBiggestData(data: List<ResultModel>): Int {
        var index = 0
        data.indices.forEach { i ->
            if(data[i].addressComponents!!.size > data[index].addressComponents!!.size){
                index = i
            }
        }
        return  index
    }
}
