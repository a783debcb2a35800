/*
 * Holds a location record with its listing and project counts; province and district can be
 * reassigned.
 */
package com.torvolin.app.model.common.location

import com.torvolin.app.model.common.BaseCommonModel

class LocationCommonModel(
    val id: Int,
    val provinceId: Int,
    var province: String,
    var district: String,
    val totalListing: Int,
    val totalProject: Int,
    val displayName: String
) : BaseCommonModel() {

    /**
     * Sets every number to zero and every string to empty.
     */
    constructor() : this(0, 0, "", "", 0, 0, "")
}
