/*
 * Holds one quick-filter key and value, either of which may be null.
 */
package com.torvolin.app.model.api.quickFilter

data class QuickFilterApiParam(
    val key: String?,
    val param: String?
)
