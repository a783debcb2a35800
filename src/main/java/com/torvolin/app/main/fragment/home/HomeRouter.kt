/*
 * Turns home-screen navigation requests into Android intents. Each method builds an intent for a
 * target screen, using Home's hosting activity as context, attaches the needed values as
 * string-keyed extras and starts it through Home. The extra keys are the contract with the
 * receiving screens, so renaming one here needs the same change where it is read.
 */
package com.torvolin.app.main.fragment.home

import android.content.Intent
import android.net.Uri
import com.torvolin.R
import com.torvolin.app.chat.roomChat.RoomChatActivity
import com.torvolin.app.listingDetail.ListingDetail
import com.torvolin.app.login.Login
import com.torvolin.app.newsList.NewsList
import com.torvolin.app.notificationMain.NotificationMain
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.app.ui.agent.searchAgent.SearchAgentActivity
import com.torvolin.app.webview.WebView
import com.torvolin.model.api.ListingData

class HomeRouter(private val activity: Home): HomeController.HomeRouter {
    override fun intentToWebView(title:String, link : String) {
        val intent = Intent(activity.activity, WebView::class.java)
        intent.putExtra("title",title)
        intent.putExtra("link",link)
        activity.startActivity(intent)
    }

    override fun intentToRegisterAgent() {
        // An implicit view intent for a fixed web address, wrapped in a chooser titled with the
        // open_with string so the user picks which app opens it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.agency-portal.example/register-agent"))
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)))
    }

    override fun intentToPropertyCategory(title:String, type: String) {
        val intent = Intent(activity.activity, SearchAgentActivity::class.java)
        println("masuk activity gan")
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        activity.startActivity(intent)
    }

    override fun intentToNotification() {
        val intent = Intent(activity.activity, NotificationMain::class.java)
        activity.startActivity(intent)
    }

    override fun intentToNewsList() {
        val intent = Intent(activity.activity, NewsList::class.java)
        activity.startActivity(intent)
    }

    override fun intentToChatAgent(agentId: Int, data: ListingData) {
        val intent = Intent(activity.activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        // ListingData is passed as a whole object, which this putExtra overload only accepts for
        // Parcelable or Serializable types. The chat screen reads it back under the listing key.
        intent.putExtra("listing", data)
        activity.startActivity(intent)
    }

    override fun intentToListingDetail(listingId: Int) {
        val intent = Intent(activity.activity, ListingDetail::class.java)
        intent.putExtra("listingId", listingId)
        activity.startActivity(intent)
    }

    override fun intentToProjectDetail(projectId: Int) {
        val intent = Intent(activity.activity, ProjectDetail::class.java)
        intent.putExtra("projectId", projectId)
        activity.startActivity(intent)
    }

    override fun intentToLogin() {
        // A NullPointerException anywhere in these steps is caught and ignored, so the steps after
        // the throwing one are simply not performed.
        try {
            val intent = Intent(activity.activity, Login::class.java)
            // CLEAR_TOP removes any screens above an existing Login instance in the task.
            // Finishing the hosting activity afterwards takes the home screen off the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
            activity.activity?.finish()
        } catch (e: NullPointerException) {

        }
    }

}
