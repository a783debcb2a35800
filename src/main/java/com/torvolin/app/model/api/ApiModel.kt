/*
 * Declares a contract for converting an API response object into a type T.
 */
package com.torvolin.app.model.api

interface ApiModel<T> {
    fun map() : T
}
