/*
 * Carries a single media string, which stays null until something sets it.
 */
package com.torvolin.model.api

class UploadImageModel {
    var media: String? = null
}
