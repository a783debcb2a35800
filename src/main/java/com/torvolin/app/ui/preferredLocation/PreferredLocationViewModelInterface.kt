/*
 * Location operations: load all provinces, or the districts of one province id.
 */
package com.torvolin.app.ui.preferredLocation

interface PreferredLocationViewModelInterface {
    fun fetchLocation()
    fun fetchDistrict(provinceId: Int)
}
