/*
 * Describes one unit type inside a tower: sizes and floor count as raw strings, price as a Long,
 * room counts and media, all nullable; camelCase getters expose the private constructor fields.
 */
package com.torvolin.app.model.common.project.projectDetail

import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.app.model.common.general.MediaCommonModel

data class ProjectUnitCommonModel(
    private val unit_id: Int?,
    private val unitname: String?,
    private val totalfloor: String?,
    private val landsize_x: String?,
    private val landsize_y: String?,
    private val landwidth: String?,
    private val floorsize_x: String?,
    private val floorsize_y: String?,
    private val buildwidth: String?,
    private val price: Long?,
    private val total_unit: Int?,
    val bedroom: Int?,
    val bathroom: Int?,
    val media: List<MediaCommonModel>?
): BaseCommonModel() {
    /**
     * Each getter returns its private field as it is, with no parsing or defaults.
     */
    val unitId: Int? get() = unit_id
    val unitName: String? get() = unitname
    val totalFloor: String? get() = totalfloor
    val landSizeX: String? get() = landsize_x
    val landSizeY: String? get() = landsize_y
    val landWidth: String? get() = landwidth
    val floorSizeX: String? get() = floorsize_x
    val floorSizeY: String? get() = floorsize_y
    val buildWidth: String? get() = buildwidth
    /**
     * Uses a string template with no formatting: a price of 1500000 becomes "1500000", and a null
     * price becomes the text "null" rather than null.
     */
    val convertedPrice: String get() = "$price"
    val totalUnit: Int? get() = total_unit
}
