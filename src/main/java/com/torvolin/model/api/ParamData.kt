package com.torvolin.model.api

/**
 * One request parameter of a quick filter: key=param.
 */
class ParamData {
    var key: String? = null
    var param: String? = null
}
