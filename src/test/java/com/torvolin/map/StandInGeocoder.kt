// Stand-in for Android's Geocoder, whose answers come from Google's geocoding service (it can't run
// here): under Robolectric it asks the backend stand-in's geocoding route, which names the point from
// its gazetteer.
package com.torvolin.map

import android.location.Address
import android.location.Geocoder
import com.google.gson.JsonParser
import com.torvolin.AppTest
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URL
import java.util.Locale

@Implements(Geocoder::class)
class StandInGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        JsonParser.parseString(URL("${AppTest.backend.baseUrl}maps/api/geocode/json?latlng=$latitude,$longitude").readText()).asJsonObject
            .getAsJsonArray("results").take(maxResults).map { it.asJsonObject }.map { r ->
                Address(Locale("id")).apply {
                    setAddressLine(0, r.get("formatted_address").asString)
                    r.getAsJsonObject("geometry").getAsJsonObject("location").let { setLatitude(it.get("lat").asDouble); setLongitude(it.get("lng").asDouble) }
                }
            }
}
