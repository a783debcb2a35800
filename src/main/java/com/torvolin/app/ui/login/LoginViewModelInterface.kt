/*
 * Actions the login screen asks of its view model: starting and handling Google sign-in,
 * requesting and checking a WhatsApp OTP, and saving a name.
 */
package com.torvolin.app.ui.login

import android.app.Activity
import android.content.Intent

interface LoginViewModelInterface {
    fun requestGoogleSignIn()
    fun onGoogleSignInActivityResult(data: Intent?, activity: Activity)
    fun postRequestWhatsappOTP(phoneNumber: String, isResent: Boolean)
    fun postCheckOTP(phoneNumber: String, otp: String)
    fun postUpdateProfile(userName: String)
}
