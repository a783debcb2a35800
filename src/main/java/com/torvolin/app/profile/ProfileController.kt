/*
 * Declares the contracts between the profile screen's layers as nested interfaces: View, which
 * Profile implements, Presenter, which Profile calls, plus Interactor, InteractorOutput and
 * Router. Both Presenter and Router declare returnIntent and getPhotoFromGallery.
 */
package com.torvolin.app.profile

import java.util.HashMap

class ProfileController {
    interface Presenter {
        fun getAvatar(): String
        /**
         * Profile reads the result as whether the save button should rest at translationX 0.
         */
        fun checkHashMap(): Boolean
        fun saveToHashMap(key: String, value: String)
        fun returnIntent()
        fun getPhotoFromGallery()
        fun postUpdateProfile()
        fun postUploadProfileImage(uri: String)
    }

    interface Interactor {
        fun getAvatar(): String
        fun postUpdateProfile(params: HashMap<String, Any>)
        fun postUploadProfileImage(uri: String)
    }

    interface InteractorOutput {
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
        fun onSuccessUpdateProfile()
        fun onSuccessUploadProfile()
        /**
         * Profile assigns the value it receives through updateProgressBar straight to
         * ProgressBar.progress.
         */
        fun setUploadProgress(percentage: Int)
    }

    interface View {
        fun saveParamToActivity(position: Int, paramKey: String, paramValue: String)
        fun successDialog()
        fun failedDialog()
        fun timeOutDialog()
        fun updateProgressBar(progress: Int)
        fun successUploadAvatar()
        fun failedUploadAvatar()
        fun timeOutUploadAvatar()
    }

    interface Router {
        fun returnIntent()
        fun getPhotoFromGallery()
    }
}
