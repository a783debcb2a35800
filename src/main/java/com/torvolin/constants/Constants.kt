package com.torvolin.constants

object Constants {
    // Server roots are a setting (system property torvolin.server, torvolin.maps); they default to
    // a server on this machine.
    val BASE_URL: String get() = System.getProperty("torvolin.server") ?: "http://127.0.0.1:8080/"
    val GOOGLE_MAP_URL: String get() = System.getProperty("torvolin.maps") ?: BASE_URL

    // Geocoding address component types
    const val STREET = "route"
    const val KELURAHAN = "administrative_area_level_4"
    const val AREA = "administrative_area_level_3"
    const val DISTRICT_MAPS = "administrative_area_level_2"
    const val STATE = "administrative_area_level_1"
    const val COUNTRY = "country"
    const val POSTAL_CODE = "postal_code"
}
