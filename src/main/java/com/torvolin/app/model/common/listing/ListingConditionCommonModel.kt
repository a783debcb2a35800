/*
 * Pairs a condition id and its text with a flag that can be changed to mark it selected.
 */
package com.torvolin.app.model.common.listing

import com.torvolin.app.model.common.BaseCommonModel

data class ListingConditionCommonModel(val id: Int, val condition: String, var isSelected: Boolean = false) : BaseCommonModel()
