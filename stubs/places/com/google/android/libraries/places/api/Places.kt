// Stand-in for the Places SDK entry point (com.google.android.libraries.places:places), which no
// served repository offers. The client answers from the bundled gazetteer in net/Gazetteer.kt.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.GazetteerPlacesClient
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.Locale

object Places {
    private var locale: Locale? = null
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context, apiKey: String, locale: Locale? = null) {
        require(apiKey.isNotBlank()) { "API key must not be empty" }
        this.locale = locale
        initialized = true
    }

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(initialized) { "Places must be initialized first" }
        return GazetteerPlacesClient(locale ?: Locale.getDefault())
    }
}
