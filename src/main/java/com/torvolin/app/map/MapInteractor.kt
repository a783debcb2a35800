/*
 * Runs the map screen's remote work and reports results to the InteractorOutput given at
 * construction. Keyword searches go through a lazily created PlacesClient that returns
 * autocomplete predictions. A chosen place id is then resolved to coordinates with that same
 * client. Listing searches call the REST client in a coroutine on the main dispatcher. The client
 * and the session token are created on first use and kept for the interactor's lifetime, so
 * getLocation(context, keyword) must run before getLocation(placeId) can do anything. Place
 * failures are only logged, and a listing response that is not status 200 is dropped without a
 * callback.
 */
package com.torvolin.app.map

import android.content.Context
import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.ListingData

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapInteractor(
    private var activity: Map,
    private var output: MapController.InteractorOutput
) : MapController.Interactor {

    private var placeClient: PlacesClient? = null
    private var placeToken: AutocompleteSessionToken? = null

    override fun getLocation(context: Context, keyword: String) {
        var predictionsRequest = getPredictionsRequest(keyword)

        // The first search here creates and initializes the Places client.
        val predictionsResponse = getPlaceClient(context).findAutocompletePredictions(predictionsRequest)
        predictionsResponse.addOnSuccessListener {
            Log.d("parent", "parent = " + it.autocompletePredictions.size)
            output.onSuccessGetLocation(it.autocompletePredictions)


        }.addOnFailureListener { exception: Exception ->
            if (exception is ApiException) {
                Log.e("prediction error", "Place not found: " + exception.statusCode)
            }
        }
    }

    override fun getLocation(placeId: String) {

        // Only ID and LAT_LNG are requested, so the returned Place holds just those fields.
        val placeFields = listOf(Place.Field.ID, Place.Field.LAT_LNG)
        val request = FetchPlaceRequest.builder(placeId, placeFields).build()
        // Only resolves when the client was already created by a prediction search
        placeClient?.let { m ->
            m.fetchPlace(request)?.addOnSuccessListener { response: FetchPlaceResponse ->
                val place = response.place
                output.onSuccessGetLatLng(place.latLng)
            }?.addOnFailureListener { exception: Exception ->
                Log.e("Get place detail error", "Place not found: " + exception.message)
            }
        }
    }

    override fun getListing(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            // params carries the caller's filters, while the two numeric arguments are the same on
            // every call.
            val call = RestClient.getClient().getListingAndProjectFromMapAsync(
                1,
                150,
                params
            )
            val data = BaseController.baseCall(call) as BaseCallback
            // Only status 200 with a non-null list reaches the output; any other status or a null
            // list gives no callback.
            if (data.statusAccessing == 200) {
                (data.data as List<ListingData>?)?.let { result ->
                    output.onSuccessGetListing(result)
                }
            }
        }
    }

    private fun getPredictionsRequest(keyword: String): FindAutocompletePredictionsRequest {
        val predictionsRequest = FindAutocompletePredictionsRequest.builder()
        // Predictions are limited to the one country code set here, whatever the keyword.
        predictionsRequest.setCountry("id")
        predictionsRequest.setSessionToken(getPlaceToken())
        predictionsRequest.setQuery(keyword)
        return predictionsRequest.build()
    }

    /**
     * Initialization happens only on the first call, so later calls get the client built from the
     * first context even if another one is passed.
     */
    private fun getPlaceClient(context: Context): PlacesClient {
        if (placeClient == null) {
            Places.initialize(context, "YOUR_PLACES_API_KEY", Locale("id"))
            placeClient = Places.createClient(context)
        }

        return placeClient!!
    }

    /**
     * The token is never replaced, so every prediction request from this instance shares one
     * session.
     */
    private fun getPlaceToken(): AutocompleteSessionToken {
        if (placeToken == null) {
            placeToken = AutocompleteSessionToken.newInstance()
        }
        return placeToken!!
    }
}
