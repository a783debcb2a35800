/*
 * Declares the operations ProfileViewModel implements for editing fields, updating the profile and
 * uploading an avatar.
 */
package com.torvolin.app.ui.profile

interface ProfileViewModelInterface {
    fun saveToHashMap(key :String, value:String)
    fun checkHashMap():Boolean
    fun postUpdateProfile()
    fun postUploadProfileImage(uri: String)
    fun getPhotoFromGallery()
}
