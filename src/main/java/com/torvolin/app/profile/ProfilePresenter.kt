/*
 * Links the Profile activity, its router and the interactor. It collects edited fields into one
 * map, forwards update and upload requests, and turns interactor callbacks into activity calls.
 * Entries in the map are only added or overwritten here, never removed, so each update sends every
 * field saved so far. Failure and timeout callbacks are routed by their tag: only
 * "postUpdateProfile" reaches the profile dialogs, and any other tag goes to the avatar handlers.
 */
package com.torvolin.app.profile

import com.torvolin.utilities.SessionManager

class ProfilePresenter(private var activity : Profile)
    : ProfileController.Presenter, ProfileController.InteractorOutput {


    private var router = ProfileRouter(activity)
    /**
     * Passing this presenter as the output makes every interactor callback come back to the
     * methods below.
     */
    private var interactor = ProfileInteractor(activity, this)
    private val param = HashMap<String, Any>()


    override fun saveToHashMap(key: String, value: String) {
        // Saving an existing key again overwrites the earlier value.
        param[key] = value
    }

    // Returns true when no stored field differs from the session values
    override fun checkHashMap(): Boolean {
        var hasChanged = true
        // Keys other than the five checked are ignored, and an empty map returns true. For
        // example, an unchanged fullname with a different email gives false.
        for ((k, v) in param) {
            if (k == "fullname") {
                if (v != SessionManager.getUserName())
                    hasChanged = false
            } else if (k == "email") {
                if (v != SessionManager.getEmail())
                    hasChanged = false
            } else if (k == "phone") {
                if (v != SessionManager.getPhone())
                    hasChanged = false
            } else if (k == "whatsapp") {
                if (v != SessionManager.getWhatsApp())
                    hasChanged = false
            } else if (k == "address") {
                if (v != SessionManager.getAddress())
                    hasChanged = false
            }
        }

        return hasChanged
    }

    /***********************
     * ProfileController.Presenter
     */


    override fun postUpdateProfile() {
        // The map itself is passed, not a copy, and the interactor reads it again to update the
        // session after the request succeeds.
        interactor.postUpdateProfile(param)
    }

    override fun postUploadProfileImage(uri: String) {
        interactor.postUploadProfileImage(uri)
    }

    override fun getAvatar(): String {
        return interactor.getAvatar()
    }

    override fun getPhotoFromGallery() {
        router.getPhotoFromGallery()
    }

    override fun returnIntent() {
        router.returnIntent()
    }


    /***********************
     * ProfileController.InteractorOutput
     */

    override fun onSuccessUpdateProfile() {
        activity.successDialog()
    }

    override fun setUploadProgress(percentage: Int) {
        activity.updateProgressBar(percentage)
    }

    override fun onSuccessUploadProfile() {
        activity.successUploadAvatar()
    }

    override fun onTimeOutRunAPI(type: String) {
        when(type) {
            "postUpdateProfile" -> { activity.timeOutDialog() }
            else -> { activity.timeOutUploadAvatar() }
        }
    }

    override fun onMaintenanceRunAPI(type: String) {
        when(type) {
            "postUpdateProfile" -> { activity.failedDialog()}
            else -> { activity.failedUploadAvatar()}
        }
    }

}
