/*
 * Converts a quick-filter API response into a QuickFilterCommonModel: map picks a display name and
 * gets its parameter map from mapParams.
 */
package com.torvolin.app.model.api.quickFilter

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.quickFilter.QuickFilterCommonModel

data class QuickFilterApiModel(
    val id: Int,
    val filter_name: String?,
    val tab_name: String?,
    val param: List<QuickFilterApiParam>?,
) : ApiModel<QuickFilterCommonModel> {

    override fun map(): QuickFilterCommonModel {
        // The name uses filter_name, then tab_name, then an empty string when both are null.
        return QuickFilterCommonModel(
            id,
            filter_name ?: tab_name ?: "",
            mapParams()
        )
    }

    fun mapParams(): HashMap<String, Any>? {
        return param?.let { params ->
            val map = HashMap<String, Any>()
            // Pairs with a null key or null value are skipped, and a later duplicate key
            // overwrites an earlier one; a null param list gives null rather than an empty map.
            params.forEach { param ->
                param.key?.let { key ->
                    param.param?.let { param ->
                        map[key] = param
                    }
                }
            }
            map
        }
    }
}
