/*
 * Gson reads the long_name and types keys into these fields; either stays null when absent.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressComponentModel {

    @SerializedName("long_name")
    @Expose
    var longName: String? = null
    @SerializedName("types")
    @Expose
    var types: List<String>? = null

}
