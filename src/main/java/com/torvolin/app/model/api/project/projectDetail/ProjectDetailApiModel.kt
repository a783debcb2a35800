/*
 * Holds a project-detail response with every field nullable and turns it into the common
 * project-detail model through map(). Price-list, media and selling-point entries are converted by
 * their own map() calls. Unit and tower lists already use common types and pass through unchanged.
 * Only updated_at is reformatted.
 */
package com.torvolin.app.model.api.project.projectDetail

import androidx.annotation.Keep
import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.api.general.MediaApiModel
import com.torvolin.app.model.common.project.projectDetail.ProjectDetailCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectTowerCommonModel
import com.torvolin.app.model.common.project.projectDetail.ProjectUnitCommonModel
import java.text.SimpleDateFormat

@Keep
data class ProjectDetailApiModel(

    val project_id: Int?,
    val projectname: String?,
    val street: String?,
    val district: String?,
    val area: String?,
    val state: String?,
    val lat: Double?,
    val lng: Double?,
    val info: String?,
    val facility: List<String>?,
    val nearby: List<String>?,
    val developer: String?,
    val price_range: String?,
    val updated_at: String?,
    val total_unit: Int?,
    val pricelist: List<ProjectPriceListApiModel>?,
    val media: List<MediaApiModel>?,
    val selling_point: List<ProjectSellingPointApiModel>?,
    val is_mou: Int?,
    val tenure: String?,
    val build_width: String?,
    val unit: List<ProjectUnitCommonModel>?,
    val tower: List<ProjectTowerCommonModel>?,

    val fee_project_type: Int?,
    val fee_project_value: String?

) : ApiModel<ProjectDetailCommonModel> {

    private fun convertDateFormat(date: String?) : String {
        date?.let {
            // Each call builds new formatters with the default locale, so the month name follows
            // the device language. For example, "2021-03-05 14:30:00" becomes "05 March 2021" in
            // English.
            val inputSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputSDF = SimpleDateFormat("dd MMMM yyyy")

            // parse throws ParseException when the text does not match the input pattern, and
            // nothing here catches it.
            return outputSDF.format(inputSDF.parse(date))
        }
        // A null date becomes an empty string.
        return ""
    }

    /**
     * Arguments are positional, with total_unit placed before the converted date, so this order
     * must match the constructor rather than the field list above.
     */
    override fun map(): ProjectDetailCommonModel =
        ProjectDetailCommonModel(
        project_id,
        projectname,
        street,
        district,
        area,
        state,
        lat,
        lng,
        info,
        facility,
        nearby,
        developer,
        price_range,
        total_unit,
        convertDateFormat(updated_at),
        pricelist?.map { it.map() },
        media?.map() { it.map() },
        selling_point?.map() { it.map() },
        is_mou,
            tenure,
        build_width,
        unit,
        tower,

            fee_project_type,
        fee_project_value
    )

}
