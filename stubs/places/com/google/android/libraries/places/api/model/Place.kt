// Stand-in for the Places SDK model classes (Place, AutocompletePrediction,
// AutocompleteSessionToken), which no served repository offers. Only the members this project
// calls exist.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?, val types: List<Type>?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG, TYPES }
    enum class Type { ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2, LOCALITY, SUBLOCALITY, NEIGHBORHOOD, ROUTE, POINT_OF_INTEREST, ESTABLISHMENT, SHOPPING_MALL, AIRPORT, PARK, TRANSIT_STATION, POLITICAL, GEOCODE }
}

class AutocompletePrediction(val placeId: String, private val primary: String, private val secondary: String, val placeTypes: List<Place.Type>, private val query: String) {
    /** The part matching the query gets [style], as the SDK marks matched text. */
    fun getPrimaryText(style: CharacterStyle?) = styled(primary, style)
    fun getSecondaryText(style: CharacterStyle?) = styled(secondary, style)
    fun getFullText(style: CharacterStyle?) = styled("$primary, $secondary", style)

    private fun styled(text: String, style: CharacterStyle?): SpannableString {
        val s = SpannableString(text)
        val at = if (query.isEmpty()) -1 else text.indexOf(query, ignoreCase = true)
        if (style != null && at >= 0) s.setSpan(CharacterStyle.wrap(style), at, at + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }
}

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString() = id

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}
