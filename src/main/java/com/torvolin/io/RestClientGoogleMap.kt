package com.torvolin.io

import com.torvolin.constants.Constants

/**
 * Client rooted at the geocoding server, for getPlaceByLatLngAsync.
 */
object RestClientGoogleMap {
    fun getClient(): ApiInterface = RestClient.build(Constants.GOOGLE_MAP_URL)
}
