/*
 * Gson-mapped project record, used both as a list row and as an Intent extra. It reports
 * identifier to the list base, exposes a joined address and builds share text through
 * ProjectDetailCommonModel. It parcels itself as one JSON string, which CREATOR reads back into a
 * fresh instance.
 */
package com.torvolin.model.api

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.utilities.recyclerView.BaseRecyclerViewModel

/**
 * A project as the server sends it. identifier is null for real projects; header rows of the list
 * are made with ProjectData(-1) and ProjectData(-2). Parcelled as its JSON form.
 */
class ProjectData(override val identifier: Int? = null) : Parcelable, BaseRecyclerViewModel {
    var project_id: Int? = null
    var projectname: String? = null
    var category: List<String>? = null
    var street: String? = null
    var area: String? = null
    var district: String? = null
    var state: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var info: String? = null
    var developer: String? = null
    var tenure: String? = null
    var total_unit: Int? = null
    var price_range: String? = null
    var scale: String? = null
    var cover: String? = null
    var cover_medium: String? = null
    var is_favorite: Int? = null
    var view: ViewData? = null
    var facility: List<String>? = null
    var nearby: List<String>? = null
    var media: List<MediaData>? = null
    var video: List<MediaData>? = null
    var siteplan: List<MediaData>? = null
    var pricelist: List<PriceListData>? = null
    var tower: List<ProjectTowerData>? = null
    var unit: List<ProjectUnitData>? = null
    var unit_room: List<ProjectUnitData>? = null
    var selling_point: List<SellingPointData>? = null
    var fee_project_type: Int? = null
    var fee_project_value: String? = null

    // Share of the row visible on screen, for choosing which video plays
    var percentage: Int? = null

    /**
     * Null parts appear as the text "null"; for example, a null street with area A, district D and
     * state S gives "null, A, D, S".
     */
    val displayedAddress: String
        get() = "$street, $area, $district, $state"

    fun set_favorite(isFavorite: Int) {
        is_favorite = isFavorite
    }

    fun setPercentage(percentage: Int) {
        this.percentage = percentage
    }

    /**
     * Arguments are positional, so their order must match the ProjectDetailCommonModel
     * constructor; here district comes before area, and each slot this class has no value for gets
     * null.
     */
    fun shareText(context: Context): String = ProjectDetailCommonModel(
        project_id, projectname, street, district, area, state, lat, lng, info, facility, nearby,
        developer, price_range, total_unit, null, null, null, null, null, tenure, null, null, null,
        null, null
    ).shareText(context)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every non-transient field goes into the JSON, identifier and percentage included, so
        // header rows keep their -1 or -2 through the round trip; flags are ignored.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProjectData> {
        override fun createFromParcel(parcel: Parcel): ProjectData {
            // Gson builds the object through the no-argument constructor Kotlin generates because
            // the only constructor parameter has a default, then fills the fields from the JSON.
            return Gson().fromJson(parcel.readString(), ProjectData::class.java)
        }

        override fun newArray(size: Int): Array<ProjectData?> {
            return arrayOfNulls(size)
        }
    }
}
