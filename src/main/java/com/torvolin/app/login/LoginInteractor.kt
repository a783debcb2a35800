/*
 * Sends the login, OTP and profile requests and stores the resulting tokens and account fields in
 * SessionManager. Each request runs in a new coroutine on the main dispatcher and awaits
 * BaseController.baseCall. It then calls a success callback when statusAccessing is 200 (and, for
 * OTP and profile, status is true), and otherwise calls onMaintenanceRunAPI with the request's
 * name. Profile updates use the access token saved by an earlier login or OTP check, so one of
 * those must succeed first.
 */
package com.torvolin.app.login

import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.io.RestOauth
import com.torvolin.model.api.AccountData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginInteractor (private var output: LoginController.InteractorOutput): LoginController.Interactor {

    override fun postLoginGoogle(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestOauth.getClient().postLoginGoogleAsync(params)) as BaseCallback<*>?
            if (response!!.statusAccessing==200) {
                val data = response.data as AccountData
                saveAccountData(data)

                // Joins token_type and access_token with a space, e.g. "Bearer" and "x1" give
                // "Bearer x1".
                val accessToken = data.token_type + " "+data.access_token
                // A missing refresh token is stored as an empty string on this path.
                val refreshToken = data.refresh_token?: ""
                saveAuthData(accessToken, refreshToken)
                output.onSuccessPostLoginGoogle(data)
            } else output.onMaintenanceRunAPI("postLoginGoogle")
        }
    }

    override fun postRequestWhatsappOTP(phoneNumber: String, isResent: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestOauth.getClient().postRequestWhatsappOTPAsync(phoneNumber)) as BaseCallback<*>?
            if (response!!.statusAccessing==200 && response.status!!){
                output.onSuccessPostWhatsappOTP(isResent)
            } else output.onMaintenanceRunAPI("postRequestWhatsappOTP")
        }

    }

    override fun postCheckOTP(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestOauth.getClient().postCheckOTPAsync(params)) as BaseCallback<*>?
            if (response!!.statusAccessing==200) {
                // A 200 reply with status false means the code was rejected, which is reported as
                // onOTPNotRequired.
                if (response.status!!){
                    val data = response.data as AccountData
                    val accessToken = data.token_type + " "+data.access_token
                    val refreshToken = data.refresh_token
                    // This path requires a refresh token in the reply; a null one throws
                    // NullPointerException inside the coroutine.
                    saveAuthData(accessToken, refreshToken!!)
                    output.onSuccessPostCheckOTP(data)
                }else{ output.onOTPNotRequired() }

            } else output.onMaintenanceRunAPI("postCheckOTP")
        }
    }

    override fun postUpdateProfile(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            // Authenticates with the access token that saveAuthData stored in SessionManager.
            val response = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).postUpdateProfileAsync(params)) as BaseCallback<*>?
            if (response!!.statusAccessing==200) {
                if (response.status!!){
                    val data = response.data as AccountData
                    saveAccountData(data)
                    output.onSuccessPostUpdateProfile()
                } else output.onMaintenanceRunAPI("postUpdateProfile")
            } else output.onMaintenanceRunAPI("postUpdateProfile")
        }
    }

    override fun saveAuthData(accessToken: String, refreshToken: String) {
        SessionManager.saveAccessAndRefreshToken(accessToken, refreshToken)
    }

    override fun saveAccountData(data: AccountData){
        // user_id and fullname must be non-null or this throws; the other fields fall back to
        // empty strings.
        val userId = data.user_id!!
        val email = data.email?: ""
        val fullName = data.fullname!!
        val avatarLink = data.avatar?: ""
        val phone = data.phone?: ""
        val whatsapp = data.whatsapp?: ""
        val address = data.address?: ""
        SessionManager.saveAccountData(userId, email, fullName, avatarLink, phone, whatsapp,address)
    }

}
