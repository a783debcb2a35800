/*
 * Callbacks the profile view model uses to drive ProfileActivity: progress, dialogs, edits,
 * gallery opening and avatar upload outcomes. successUploadAvatar suspends.
 */
package com.torvolin.app.ui.profile

interface ProfileActivityInterface {
    fun updateProgressBar(progress: Int)
    fun getPhotoFromGallery()
    fun failedDialog()
    fun successDialog()
    fun saveParamToActivity(position: Int, paramKey: String, paramValue: String)
    suspend fun successUploadAvatar()
    fun failedUploadAvatar()
    fun timeOutUploadAvatar()
    fun timeOutDialog()
}
