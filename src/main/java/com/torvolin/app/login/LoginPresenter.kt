/*
 * Drives the login screen by starting Google sign-in or WhatsApp OTP verification, building
 * request maps for LoginInteractor and reacting to its callbacks. Those callbacks toggle dialogs
 * and layouts or move to the main screen. A Google login goes through requestGoogleSignIn,
 * onGoogleSignInActivityResult and onSuccessPostLoginGoogle. An OTP login goes through
 * postRequestWhatsappOTP and postCheckOTP, followed by postUpdateProfile when the account has no
 * name yet.
 */
package com.torvolin.app.login

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.torvolin.R
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.Utility

class LoginPresenter(private val activity: Login, private val view: LoginController.View): LoginController.Presenter, LoginController.InteractorOutput {
    /**
     * Set only by requestGoogleSignIn; signOutGoogle reads it, so it must run after that call.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    private val router = LoginRouter(activity)
    private val interactor = LoginInteractor(this)

    override fun requestGoogleSignIn() {
        val googleOption = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile().build()
        googleSignInClient = GoogleSignIn.getClient(activity, googleOption)
        router.requestGoogleSignIn(googleSignInClient)
    }

    override fun onGoogleSignInActivityResult(data: Intent?) {
        // A null result does nothing, leaving any loading dialog as it is.
        if (data != null){
            val signInTask = GoogleSignIn.getSignedInAccountFromIntent(data)
            if (signInTask != null && signInTask.isSuccessful){
                val account = signInTask.result
                val id = account?.id
                val email = account?.email
                val familyName = account?.familyName
                // The name is the given name plus the family name when the family name passes the
                // check, e.g. "A" and "B" give "A B"; otherwise it is the given name alone.
                val name = if (Utility.checkStringIsNotNull(familyName)){account?.givenName +" " +account?.familyName}else{account?.givenName.toString()}
                val imei = Utility.getPhoneIMEI(activity)
                val uri = account?.photoUrl
                // Throws if the account has no id or no email.
                interactor.postLoginGoogle(loginParams(id!!, email!!, name, imei, uri.toString()))
            } else {
                activity.hideLoadingDialog()
            }
        }
    }

    override fun postLoginGoogle(params: HashMap<String, Any>) {
        activity.hideLoadingDialog()
        interactor.postLoginGoogle(params)
    }

    override fun onSuccessPostLoginGoogle(data: AccountData) {
        // Clears the local Google session once the backend has accepted the login.
        signOutGoogle()
        goToMain()

    }

    override fun postRequestWhatsappOTP(phoneNumber: String, isResent: Boolean) {
        interactor.postRequestWhatsappOTP(phoneNumber, isResent)
    }

    override fun onSuccessPostWhatsappOTP(isResent: Boolean) {
        // A resend re-enables the resend control and shows a toast; a first request reveals the
        // verification layout instead.
        if (isResent) {
            view.updateIsResentEnable(true)
            view.showToastMessage("Kode Terkirim")
        }
        else {view.showOrHideWhatsappVerificationLayout(true)}
    }


    override fun postCheckOTP(phoneNumber: String, otp: String) {
        activity.showProgressDialog()
        interactor.postCheckOTP(checkOTPParams(phoneNumber, otp))
    }

    override fun onSuccessPostCheckOTP(data: AccountData) {
        activity.hideProgressDialog()
        val fullName = data.fullname
        // An account with a name is complete and goes straight to main. Without one, the user is
        // asked for a name, which is then submitted through postUpdateProfile.
        if (Utility.checkStringIsNotNull(fullName)){
            interactor.saveAccountData(data)
            goToMain()
        }else{
            view.showOrHideWhatsappVerificationLayout(false)
            view.showOrHideInputUserNameLayout(true)
        }
    }

    override fun onOTPNotRequired() {
        activity.hideProgressDialog()
        view.showToastMessage(activity.getString(R.string.wrong_verification_code))
    }


    override fun postUpdateProfile(userName: String) {
        activity.showLoadingDialog()
        interactor.postUpdateProfile(profileParams(userName))
    }

    override fun onSuccessPostUpdateProfile() {
        activity.hideLoadingDialog()
        goToMain()
    }



    override fun onMaintenanceRunAPI(type: String) {
        // Both dialogs are hidden because callers show either the loading dialog or the progress
        // dialog before a request.
        activity.hideLoadingDialog()
        activity.hideProgressDialog()
        activity.showToast(activity.getString(R.string.internal_server_error))
    }

    override fun onTimeOutRunAPI(type: String) {

    }


    /**
     * Calls view.getFCM before the router replaces this screen.
     */
    private fun goToMain(){
        view.getFCM()
        router.intentToMain()
    }

    private fun signOutGoogle(){
        googleSignInClient.signOut()
    }

    private fun checkOTPParams(phone: String, otp: String): HashMap<String, Any>{
        val params = HashMap<String, Any>()
        params["whatsapp"] = phone
        params["otp"] = otp
        return params
    }

    private fun loginParams(id: String, email: String, fullName: String, imei: String, avatar: String) : HashMap<String, Any>{
        val params = HashMap<String, Any>()
        params["id"] = id
        params["email"] = email
        params["fullname"] = fullName
        params["imei"] = imei
        // The avatar key is added only when the photo URL string passes the check.
        if (Utility.checkStringIsNotNull(avatar)) {params["avatar"] = avatar}
        return params
    }

    private fun profileParams(userName: String) : HashMap<String, Any>{
        val params = HashMap<String, Any>()
        params["fullname"] = userName
        return params
    }

    private fun fcmParams() : HashMap<String, Any>{
        val params = HashMap<String, Any>()
        params["fcm_id"] = view.getFCM()
        params["user"] = 1
        params["is_android"] = 1
        return params
    }

}
