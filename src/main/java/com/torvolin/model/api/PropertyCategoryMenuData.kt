package com.torvolin.model.api

class PropertyCategoryMenuData {
    var id: Int? = null
    var tab_name: String? = null
    var filter_name: String? = null
    var param: List<ParamData>? = null
    // Set by the app: LISTING or PROJECT
    var type: String? = null
}
