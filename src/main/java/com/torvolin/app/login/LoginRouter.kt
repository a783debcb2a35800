/*
 * Starts the Google sign-in activity for a result and moves from the login screen to the main
 * screen.
 */
package com.torvolin.app.login

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.torvolin.app.main.Main
import com.torvolin.services.ChatService

class LoginRouter(private val activity: Login): LoginController.Router {

    override fun requestGoogleSignIn(googleSignInClient: GoogleSignInClient) {
        val signInIntent = googleSignInClient.signInIntent
        activity.startActivityForResult(signInIntent, LoginController.GOOGLE_REQUEST_CODE)
    }

    override fun intentToMain() {
        // Starts the chat service before opening Main; finish() removes the login screen, so going
        // back does not return to it.
        startChatService()
        val intent = Intent(activity, Main::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()
    }

    private fun startChatService(){
        var chatService = Intent(activity, ChatService::class.java)
        activity.startService(chatService)
    }

}
