/*
 * A plain holder of eight nullable Int fields with no logic. Every field starts as null.
 */
package com.torvolin.model.api

class ViewData {
    var id  : Int? = null
    var listing_id  : Int? = null
    var facebook  : Int? = null
    var whatsapp  : Int? = null
    var copy_link  : Int? = null
    var view  : Int? = null
    var listing  : Int? = null
    var project  : Int? = null

}
