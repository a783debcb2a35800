/*
 * Base for common models, carrying a mutable integer view type that defaults to zero.
 */
package com.torvolin.app.model.common

open class BaseCommonModel(var recyclerViewViewType: Int = 0)
