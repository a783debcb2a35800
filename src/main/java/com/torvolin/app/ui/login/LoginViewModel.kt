/*
 * Drives the login screen: Google sign-in, requesting and checking a WhatsApp OTP, and saving a
 * name for a new account. Each server call builds a parameter map and hands an anonymous
 * RepositoryListener to LoginDomain or AccountDomain. The callbacks hop to the main thread through
 * moveToCoroutineMainThread before saving account data or touching the listener.
 * googleSignInClient is the only shared state, so requestGoogleSignIn must run before a successful
 * Google result reaches postLoginGoogle. Every failure goes through showFail.
 */
package com.torvolin.app.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.torvolin.app.domain.AccountDomain
import com.torvolin.app.domain.LoginDomain
import com.torvolin.app.model.api.account.AccountApiModel
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.base.callback.BaseCallback
import com.torvolin.utilities.Utility

class LoginViewModel(val listener: LoginActivityInterface, private val context: Context): BaseViewModel(), LoginViewModelInterface {
    /**
     * Assigned only in requestGoogleSignIn; postLoginGoogle reads it on success, which throws
     * UninitializedPropertyAccessException if the client was never created.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    override fun requestGoogleSignIn() {
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestId()
            .requestProfile()
            .build()

        // The listener launches sign-in with this client, and the outcome is expected back through
        // onGoogleSignInActivityResult.
        googleSignInClient = GoogleSignIn.getClient(context, signInOptions)
        listener.loginWithGoogleSignIn(googleSignInClient)
    }

    override fun onGoogleSignInActivityResult(data: Intent?, activity: Activity) {
        // A null intent does nothing at all: no toast, and the loading dialog is left as it is.
        data?.let {
            val task = GoogleSignIn.getSignedInAccountFromIntent(it)
            if (task != null && task.isSuccessful) {
                val result          = task.result
                val id              = result?.id
                val email           = result?.email
                // Given "Ana" and family "Lee" this gives "Ana Lee"; with no family name it gives
                // just "Ana".
                var fullname        = if(Utility.checkStringIsNotNull(result?.familyName)) "${result?.givenName} ${result?.familyName}" else "${result?.givenName}"
                val imei            = Utility.getPhoneIMEI(activity)
                val avatar          = result?.photoUrl.toString()
                // id!! and email!! throw if the account lacks them; requestId and requestEmail in
                // the sign-in options ask Google for both.
                val map             = loginParams(id!!, email!!, fullname, imei, avatar)

                postLoginGoogle(map)
            } else {
                showFail()
            }
        }
    }

    /**
     * isResent picks what success does: true re-enables the resend control and shows a toast,
     * while false opens the WhatsApp verification layout.
     */
    override fun postRequestWhatsappOTP(phoneNumber: String, isResent: Boolean) {
        val repository  = object : BaseRepository.RepositoryListener<Boolean?, Int>{
            override fun onSuccess(something: Boolean?) {
                moveToCoroutineMainThread {
                    if(isResent) {
                        listener.updateIsResentEnable(true)
                        listener.showToastMessage("Kode Terkirim")
                    } else {
                        listener.showOrHideWhatsappVerificationLayout(true)
                    }
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread { showFail() }
            }

        }

        LoginDomain().postRequestWhatasppOTP(phoneNumber, isResent, repository)
    }

    override fun postCheckOTP(phoneNumber: String, otp: String) {
        val repository  = object : BaseRepository.RepositoryListener<BaseCallback<AccountApiModel>, Int>{
            override fun onSuccess(something: BaseCallback<AccountApiModel>) {
                moveToCoroutineMainThread {
                    // status!! throws if the server omits status; a true status with null data
                    // silently does nothing.
                    if(something.status!!) {
                        val data   = something.data
                        if(data != null) {
                            val domain = data.map()

                            // Tokens are saved before the fullname check, so both branches leave
                            // the user authenticated. For example, type "Bearer" and token "abc"
                            // are stored as "Bearer abc", and a null refresh token is stored as
                            // "".
                            AccountDomain().saveAuthData("${domain.tokenType} ${domain.accessToken}", domain.refreshToken.orEmpty())

                            // A known name saves the account and opens main; with no name, only
                            // the verification layout is hidden and no account data is saved here.
                            if(Utility.checkStringIsNotNull(data.fullname)) {
                                AccountDomain().saveAccountData(domain)
                                listener.intentToMain()
                            } else {
                                listener.showOrHideWhatsappVerificationLayout(false)
                            }
                        }
                    } else {
                        listener.showToastMessage("OTP yang anda kirimkan salah")
                    }
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread { showFail() }
            }

        }

        // Request body keys: the phone number is sent under "whatsapp".
        val map = hashMapOf<String, Any>()
        map["whatsapp"]        = phoneNumber
        map["otp"]             = otp

        LoginDomain().postCheckOTP(map, repository)
    }

    override fun postUpdateProfile(userName: String) {
        // Shown here and hidden either on success or by showFail on failure.
        listener.showOrHideLoadingDialog(true)

        val repository  = object : BaseRepository.RepositoryListener<AccountCommonModel, Int>{
            override fun onSuccess(something: AccountCommonModel) {
                moveToCoroutineMainThread {
                    AccountDomain().saveAccountData(something)

                    listener.showOrHideLoadingDialog(false)
                    listener.intentToMain()
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread { showFail() }
            }

        }

        val map = hashMapOf<String, Any>()
        map["fullname"] = userName

        AccountDomain().postUpdateProfile(map ,repository)
    }

    /**
     * The avatar key is left out entirely when Utility.checkStringIsNotNull rejects the value.
     */
    private fun loginParams(id: String, email: String, fullName: String, imei: String, avatar: String): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            this["id"]          = id
            this["email"]       = email
            this["fullname"]    = fullName
            this["imei"]        = imei
            if(Utility.checkStringIsNotNull(avatar)) this["avatar"] = avatar
        }
    }

    private fun postLoginGoogle(params: HashMap<String, Any>) {
        val repository = object : BaseRepository.RepositoryListener<AccountCommonModel, Int> {
            override fun onSuccess(something: AccountCommonModel) {
                moveToCoroutineMainThread {
                    AccountDomain().saveAccountData(something)
                    AccountDomain().saveAuthData("${something.tokenType} ${something.accessToken}", something.refreshToken.orEmpty())

                    // Ends the Google client session only after the server's account and tokens
                    // have been saved locally.
                    googleSignInClient.signOut()
                    listener.getFCM()
                    listener.intentToMain()
                }
            }

            override fun onFailure(something: Int) {
                moveToCoroutineMainThread { showFail() }
            }

        }

        LoginDomain().postLoginGoogle(params, repository)
    }

    /**
     * Shared failure path for every request and for an unsuccessful Google result, which calls it
     * directly rather than through moveToCoroutineMainThread.
     */
    private fun showFail() {
        listener.showToastMessage("Gagal Memuat Data")
        listener.showOrHideLoadingDialog(false)
    }
}
