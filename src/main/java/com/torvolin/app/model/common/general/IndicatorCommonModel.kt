/*
 * A list item carrying only a mutable selected flag, false by default.
 */
package com.torvolin.app.model.common.general

import com.torvolin.app.model.common.BaseCommonModel

data class IndicatorCommonModel(
        var isSelected: Boolean = false
) : BaseCommonModel()
