package com.torvolin.base.callback

/**
 * Envelope of every server answer, parsed by Gson. statusAccessing is the answer's own status;
 * BaseController overwrites it with 408 or 500 when the call fails.
 */
class BaseCallback<T> {
    var status: Boolean? = null
    var message: String = ""
    var data: T? = null
    var total: Int? = null
    var total_listing: Int? = null
    var total_project: Int? = null
    var avatar: String? = null
    var statusAccessing: Int = 200
        private set

    val StatusAccessing: Int
        @JvmName("getStatusAccessingValue") get() = statusAccessing

    fun setStatusAccessing(statusAccessing: Int) {
        this.statusAccessing = statusAccessing
    }

    @Suppress("UNCHECKED_CAST")
    @JvmName("getDataAs")
    fun <R> getData(): R? = data as R?
}
