/*
 * Wraps a single string so it can be used as a BaseCommonModel item.
 */
package com.torvolin.app.model.common.general

import com.torvolin.app.model.common.BaseCommonModel

data class StringCommonModel(
    val value: String
): BaseCommonModel()
