/*
 * A holder of nullable Ints: productId and view default to 0, and id must be given.
 */
package com.torvolin.app.model.common.general

class ViewCommonModel(
    val id: Int?,
    val productId: Int? = 0,
    val view: Int? = 0
)
