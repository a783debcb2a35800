// Stand-in data for the Places SDK: the small gazetteer the stand-in client searches and fetches
// from (places in and around Jakarta plus a few Indonesian cities).
package com.google.android.libraries.places.api.net

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place.Type
import com.google.android.libraries.places.api.model.Place.Type.*

internal class GazetteerEntry(val id: String, val name: String, val address: String, val latLng: LatLng, val types: List<Type>, val country: String = "ID")

internal object Gazetteer {
    private fun e(id: String, name: String, address: String, lat: Double, lng: Double, vararg types: Type) =
        GazetteerEntry(id, name, address, LatLng(lat, lng), types.toList())

    // These nineteen fixed entries, with ids of the form gz-…, all in Indonesia and all with the
    // default country ID, take the place of the real Places service's worldwide data and its own
    // place ids.
    val entries = listOf(
        e("gz-menteng", "Menteng", "Jakarta Pusat, DKI Jakarta, Indonesia", -6.1966, 106.8350, SUBLOCALITY, POLITICAL),
        e("gz-monas", "Monumen Nasional", "Gambir, Jakarta Pusat, DKI Jakarta, Indonesia", -6.1754, 106.8272, POINT_OF_INTEREST, PARK),
        e("gz-bundaran-hi", "Bundaran HI", "Jl. M.H. Thamrin, Menteng, Jakarta Pusat, DKI Jakarta, Indonesia", -6.1950, 106.8231, POINT_OF_INTEREST, ESTABLISHMENT),
        e("gz-grand-indonesia", "Grand Indonesia", "Jl. M.H. Thamrin No.1, Menteng, Jakarta Pusat, DKI Jakarta, Indonesia", -6.1951, 106.8204, SHOPPING_MALL, ESTABLISHMENT),
        e("gz-sudirman", "Jalan Jenderal Sudirman", "Jakarta Pusat, DKI Jakarta, Indonesia", -6.2146, 106.8189, ROUTE),
        e("gz-kebayoran-baru", "Kebayoran Baru", "Jakarta Selatan, DKI Jakarta, Indonesia", -6.2432, 106.7990, SUBLOCALITY, POLITICAL),
        e("gz-kemang", "Kemang", "Mampang Prapatan, Jakarta Selatan, DKI Jakarta, Indonesia", -6.2606, 106.8136, NEIGHBORHOOD, POLITICAL),
        e("gz-tebet", "Tebet", "Jakarta Selatan, DKI Jakarta, Indonesia", -6.2262, 106.8532, SUBLOCALITY, POLITICAL),
        e("gz-cilandak", "Cilandak", "Jakarta Selatan, DKI Jakarta, Indonesia", -6.2846, 106.8000, SUBLOCALITY, POLITICAL),
        e("gz-kelapa-gading", "Kelapa Gading", "Jakarta Utara, DKI Jakarta, Indonesia", -6.1589, 106.9055, SUBLOCALITY, POLITICAL),
        e("gz-pik", "Pantai Indah Kapuk", "Penjaringan, Jakarta Utara, DKI Jakarta, Indonesia", -6.1106, 106.7400, NEIGHBORHOOD, POLITICAL),
        e("gz-cengkareng", "Cengkareng", "Jakarta Barat, DKI Jakarta, Indonesia", -6.1520, 106.7350, SUBLOCALITY, POLITICAL),
        e("gz-cgk", "Bandar Udara Internasional Soekarno-Hatta", "Kota Tangerang, Banten, Indonesia", -6.1256, 106.6559, AIRPORT, ESTABLISHMENT),
        e("gz-bsd", "BSD City", "Tangerang Selatan, Banten, Indonesia", -6.3020, 106.6522, NEIGHBORHOOD, POLITICAL),
        e("gz-bekasi", "Bekasi", "Jawa Barat, Indonesia", -6.2383, 106.9756, LOCALITY, POLITICAL),
        e("gz-depok", "Depok", "Jawa Barat, Indonesia", -6.4025, 106.7942, LOCALITY, POLITICAL),
        e("gz-bogor", "Bogor", "Jawa Barat, Indonesia", -6.5971, 106.8060, LOCALITY, POLITICAL),
        e("gz-bandung", "Bandung", "Jawa Barat, Indonesia", -6.9175, 107.6191, LOCALITY, POLITICAL),
        e("gz-surabaya", "Surabaya", "Jawa Timur, Indonesia", -7.2575, 112.7521, LOCALITY, POLITICAL),
    )
}
