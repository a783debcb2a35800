/*
 * Holds a project's full detail with every field nullable, including price lists, media, selling
 * points, units and towers. It also builds the text used to share the project. shareText combines
 * localized strings from the given Context with the name, street, area and HTML-trimmed info, then
 * appends the store links.
 */
package com.torvolin.app.model.common.project.projectDetail

import android.content.Context
import com.torvolin.R
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.utilities.ApplicationUtility

data class ProjectDetailCommonModel(
    val projectId: Int?,
    val projectName: String?,
    val street: String?,
    val district: String?,
    val area: String?,
    val state: String?,
    val lat: Double?,
    val lng: Double?,
    val info: String?,
    val facilities: List<String>?,
    val nearby: List<String>?,
    val developer: String?,
    val priceRange: String?,
    val totalUnit: Int?,
    val updatedAt: String?,
    val priceList: List<ProjectPriceListCommonModel>?,
    val media: List<MediaCommonModel>?,
    val sellingPoints: List<ProjectSellingPointCommonModel>?,
    val isMou: Int?,
    val tenure: String?,
    val buildWidth: String?,
    val unit: List<ProjectUnitCommonModel>?,
    val tower: List<ProjectTowerCommonModel>?,
    val feeProjectType : Int?,
    val feeProjectValue: String?
) {

    /**
     * A null name, street or area is interpolated as the literal text "null". For example, a null
     * area gives "street, null". info is passed unchecked to trimHtmlTag.
     */
    fun shareText(context: Context): String {
        // The location line uses only street and area, followed by a blank line.
        val location = context.getString(R.string.located_at) + " $street, $area\n\n"
        return "Ready to SALE\n\n*$projectName*\n\n${location}${ApplicationUtility.trimHtmlTag(info)}\n\n${context.getString(R.string.for_more_information_visit_this_link)}\n\n\n${context.getString(
            R.string.install_meta_property
        )}\nAndroid:\nhttps://play.google.com/store/apps/details?id=com.torvolin&hl=en\n\nIOS:\nhttps://itunes.apple.com/us/app/meta-property/id1354788160?mt=8"
    }
}
