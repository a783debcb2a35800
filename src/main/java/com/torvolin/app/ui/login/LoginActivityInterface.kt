/*
 * Lists the callbacks a login screen exposes so its view model can start Google sign-in, toggle
 * dialogs and panels, show messages and open the main screen.
 */
package com.torvolin.app.ui.login

import com.google.android.gms.auth.api.signin.GoogleSignInClient

interface LoginActivityInterface {

    fun loginWithGoogleSignIn(googleSignInClient: GoogleSignInClient)

    fun getFCM()

    fun updateIsResentEnable(value: Boolean)

    fun showToastMessage(message: String)

    fun showOrHideWhatsappVerificationLayout(show: Boolean)

    fun intentToMain()

    fun showInputUserNameLayout()

    fun showOrHideLoadingDialog(show: Boolean)

}
