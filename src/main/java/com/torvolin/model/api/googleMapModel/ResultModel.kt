/*
 * A Gson model for one entry of results. @SerializedName maps each snake_case JSON key to its
 * camelCase property. @Expose changes parsing only when the Gson instance is built to skip fields
 * that lack it.
 */
package com.torvolin.model.api.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResultModel {

    @SerializedName("address_components")
    @Expose
    var addressComponents: List<AddressComponentModel>? = null
    @SerializedName("formatted_address")
    @Expose
    var formattedAddress: String? = null
    @SerializedName("geometry")
    @Expose
    var geometry: GeometryModel? = null
    @SerializedName("place_id")
    @Expose
    var placeId: String? = null
    @SerializedName("plus_code")
    @Expose
    var plusCode: PlusCodeModel? = null
    @SerializedName("types")
    @Expose
    var types: List<String>? = null

}
