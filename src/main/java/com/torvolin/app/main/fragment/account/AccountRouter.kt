/*
 * Starts screens for Account: the profile screen opens for a result under request code 24, and
 * log-out opens login, then finishes the host activity.
 */
package com.torvolin.app.main.fragment.account

import android.content.Intent
import com.torvolin.app.login.Login
import com.torvolin.app.ui.profile.ProfileActivity

class AccountRouter(private val activity : Account): AccountController.Router {

    override fun intentToProfile() {
        val intent = Intent(activity.activity, ProfileActivity::class.java)
        activity.startActivityForResult(intent, 24)
    }

    override fun logOut() {
        val intent = Intent(activity.activity, Login::class.java)
        // CLEAR_TOP removes the activities above an existing login instance in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.activity?.finish()
    }
}
