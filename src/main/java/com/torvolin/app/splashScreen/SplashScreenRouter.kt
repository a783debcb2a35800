/*
 * Turns the splash screen's routing decisions into screen launches for the controller's Router.
 * Each navigation method builds an explicit Intent with FLAG_ACTIVITY_CLEAR_TOP, starts the target
 * activity and then finishes the splash activity. The main route also starts two background
 * services first. The store route opens the app's market listing, or falls back to the web listing
 * when no app can handle the market link.
 */
package com.torvolin.app.splashScreen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.torvolin.app.listContactAgentPriority.ListContactAgentPriority
import com.torvolin.app.main.Main
import com.torvolin.app.login.Login
import com.torvolin.services.ChatService
import com.torvolin.services.CheckAgentService

/**
 * Holds the splash activity for its whole life: every Intent uses it as context, and every route
 * except the store one finishes it.
 */
class SplashScreenRouter(private val activity: SplashScreen) : SplashScreenController.Router {
    override fun intentToLogin() {
        val intent = Intent(activity, Login::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()
    }

    override fun intentToMain() {
        // Both services are started while the splash activity is still alive, before Main is
        // launched.
        startChatService()
        starFetchAgentCheckData()


        val intent = Intent(activity, Main::class.java)
        intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP
        // A fixed project id is passed to Main under the "projectId" key.
        intent.putExtra("projectId", 89)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun startChatService() {
        val intent = Intent(activity, ChatService::class.java)
        activity.startService(intent)
    }

    private fun starFetchAgentCheckData() {
        val intent = Intent(activity, CheckAgentService::class.java)
        activity.startService(intent)
    }


    override fun intentToSelectPreferredAgent() {
        val intent = Intent(activity, ListContactAgentPriority::class.java)
        intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Marks the splash screen as the origin of this launch under the "from" key.
        intent.putExtra("from", "splashscreen")
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Does not finish the splash activity, so it stays behind the store screen.
     */
    override fun intentToPlayStore(packageName: String) {
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // No Play Store app installed: fall back to the web listing
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=$packageName"
                    )
                )
            )
        }
    }

}
