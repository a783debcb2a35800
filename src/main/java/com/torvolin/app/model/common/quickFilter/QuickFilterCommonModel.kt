/*
 * Holds a quick filter entry whose request parameters default to a single filter_id map when
 * apiParam is null.
 */
package com.torvolin.app.model.common.quickFilter

import com.torvolin.app.model.common.BaseCommonModel

data class QuickFilterCommonModel(val id: Int, val name: String, val apiParam: HashMap<String, Any>? = null) : BaseCommonModel() {
    val param = apiParam ?: hashMapOf<String, Any>().apply { put("filter_id", id) }
}
