/*
 * Declares the contracts between the login screen's parts: the view shows messages and toggles
 * layouts, the router starts screens, the presenter takes user actions, and the interactor sends
 * requests. The presenter implements both Presenter and InteractorOutput, so interactor results
 * come back to it and it then updates the view.
 */
package com.torvolin.app.login

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.torvolin.model.api.AccountData

class LoginController {

    companion object {
        /**
         * Request code sent with the Google sign-in intent so that its result can be told apart
         * from other activity results.
         */
        const val GOOGLE_REQUEST_CODE: Int = 1
    }

    interface View {
        fun showToastMessage(message: String)
        fun updateIsResentEnable(value: Boolean)
        fun getFCM()
        fun showOrHideWhatsappVerificationLayout(show: Boolean)
        fun showOrHideInputUserNameLayout(show: Boolean)
    }

    interface Router {
        fun intentToMain()
        fun requestGoogleSignIn(googleSignInClient: GoogleSignInClient)
    }

    interface Presenter {
        fun requestGoogleSignIn()
        fun postLoginGoogle(params: HashMap<String, Any>)
        fun onGoogleSignInActivityResult(data: Intent?)
        fun postRequestWhatsappOTP(phoneNumber: String, isResent: Boolean)
        fun postCheckOTP(phoneNumber: String, otp: String)
        fun postUpdateProfile(userName: String)
    }

    /**
     * Callbacks the interactor invokes when a request finishes; onMaintenanceRunAPI and
     * onTimeOutRunAPI receive the name of the request.
     */
    interface InteractorOutput {
        fun onSuccessPostLoginGoogle(data: AccountData)
        fun onSuccessPostWhatsappOTP(isResent: Boolean)
        fun onSuccessPostCheckOTP(data: AccountData)
        fun onSuccessPostUpdateProfile()
        fun onOTPNotRequired()
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
    }

    interface Interactor {
        fun postLoginGoogle(params: HashMap<String, Any>)
        fun postRequestWhatsappOTP(phoneNumber: String, isResent: Boolean)
        fun postCheckOTP(params: HashMap<String, Any>)
        fun postUpdateProfile(params: HashMap<String, Any>)
        fun saveAuthData(accessToken: String, refreshToken: String)
        fun saveAccountData(data: AccountData)
    }
}
