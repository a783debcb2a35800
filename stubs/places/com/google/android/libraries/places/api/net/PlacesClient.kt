// Stand-in for the Places SDK client and its request/response classes, which no served repository
// offers. Answers come from the gazetteer in Gazetteer.kt through play-services Tasks.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import java.util.Locale

interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

class FindAutocompletePredictionsRequest private constructor(val query: String?, val countries: List<String>, val sessionToken: AutocompleteSessionToken?) {
    class Builder internal constructor() {
        private var query: String? = null
        private var countries = listOf<String>()
        private var token: AutocompleteSessionToken? = null
        fun setQuery(query: String?) = apply { this.query = query }
        fun setCountry(country: String?) = apply { countries = listOfNotNull(country) }
        fun setSessionToken(token: AutocompleteSessionToken?) = apply { this.token = token }
        fun build() = FindAutocompletePredictionsRequest(query, countries, token)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    class Builder internal constructor(private val placeId: String, private val fields: List<Place.Field>) {
        fun build() = FetchPlaceRequest(placeId, fields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)

internal class GazetteerPlacesClient(private val locale: Locale) : PlacesClient {
    /**
     * Answers come from the in-memory Gazetteer as an already completed Task, whereas the Places
     * SDK queries Google's servers. An entry matches only if every query word, split on spaces and
     * commas, occurs in its name or address. Names that start with the query rank first, and at
     * most 5 are kept.
     */
    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val query = request.query?.trim().orEmpty()
        val words = query.lowercase(locale).split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return Tasks.forResult(FindAutocompletePredictionsResponse(emptyList()))
        val found = Gazetteer.entries.filter { e ->
            (request.countries.isEmpty() || request.countries.any { it.equals(e.country, true) }) &&
                "${e.name} ${e.address}".lowercase(locale).let { text -> words.all { text.contains(it) } }
        }.sortedBy { if (it.name.startsWith(query, true)) 0 else 1 }.take(5)
            .map { AutocompletePrediction(it.id, it.name, it.address, it.types, query) }
        return Tasks.forResult(FindAutocompletePredictionsResponse(found))
    }

    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val e = Gazetteer.entries.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: ${request.placeId}")))
        val f = request.placeFields
        return Tasks.forResult(FetchPlaceResponse(Place(
            e.id.takeIf { Place.Field.ID in f }, e.name.takeIf { Place.Field.NAME in f },
            "${e.name}, ${e.address}".takeIf { Place.Field.ADDRESS in f },
            e.latLng.takeIf { Place.Field.LAT_LNG in f }, e.types.takeIf { Place.Field.TYPES in f })))
    }
}
