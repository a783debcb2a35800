/*
 * Checks where the splash screen leads: login when signed out, Main when signed in, a forced or
 * optional update dialog depending on the app_update rows, and the agent list for a chat link. The
 * splash is started, given up to 20_000 for its first start request, and the intent it starts is
 * compared by class name. Tests that change the version rows or table put them back in finally so
 * later tests see the usual state.
 */
package com.torvolin.start

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.login.Login
import com.torvolin.app.listContactAgentPriority.ListContactAgentPriority
import com.torvolin.app.main.Main
import com.torvolin.app.splashScreen.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(qualifiers = "w360dp-h640dp")
class StartTest : AppTest() {

    /**
     * Builds the splash, with an optional launch intent, and returns the first intent it starts.
     */
    private fun splashLeadsTo(intent: Intent? = null): Intent {
        val splash = Robolectric.buildActivity(SplashScreen::class.java, intent).setup().get()
        waitUntil(20_000) { shadowOf(splash).peekNextStartedActivity() != null }
        return nextStarted(splash)!!
    }

    @Test
    fun signedOutLeadsToLogin() {
        val next = splashLeadsTo()
        // The class is taken from the started intent, so the test builds whatever screen the
        // splash chose.
        val login = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        assertTrue(texts(login.window.decorView).contains(app.getString(R.string.l2_login_google)))
        // The notification channels created during start-up include channel8 and channel9.
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf("channel8", "channel9")))
    }

    @Test
    fun signedInLeadsToMainShowingHome() {
        signIn(1)
        val next = splashLeadsTo()
        assertEquals(Main::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(Main::class.java, next).setup().get()
        // Home shows the user's first name, the full name's text before its first space.
        waitUntil { texts(main.window.decorView).contains(backend.profile(1)!!.get("fullname").asString.substringBefore(' ')) }
        assertEquals(R.id.menuHome, main.findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId)
    }

    @Test
    fun requiredNewerVersionStopsAtForcedUpdate() {
        // backend now offers version 220 (2.2.0) as required; finally restores 219 so other tests
        // are unaffected.
        backend.setAppVersion(220, "2.2.0", force = true)
        try {
            signIn(1)
            val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            waitUntil(20_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(texts(dialog.window!!.decorView).any { "2.2.0" in it })
            // A forced update hides the negative button, leaving no way to skip.
            assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility != android.view.View.VISIBLE)
            settle(1000)
            // A second later nothing has been started: the splash stays on the dialog.
            assertNull(nextStarted(splash))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle(100)
            // The positive button opens the store's details page for this package.
            assertEquals("market://details?id=${app.packageName}", nextStarted(splash)!!.dataString)
        } finally {
            backend.setAppVersion(219, "2.1.9")
        }
    }

    @Test
    fun noVersionForTheDeviceGoesOnToLogin() {
        val rows = backend.table("app_update")
        // The rows are taken out and the table emptied under backend's lock, and finally puts them
        // back the same way.
        val saved = backend.locked { rows.toList().also { rows.clear() } }
        try {
            // With no version row, the splash goes straight on to Login.
            assertEquals(Login::class.java.name, splashLeadsTo().component!!.className)
        } finally {
            backend.locked { rows.addAll(saved) }
        }
    }

    @Test
    fun laterOnAnOptionalUpdateGoesOnToLogin() {
        backend.setAppVersion(220, "2.2.0")
        try {
            val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            waitUntil(20_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            settle(100)
            // Declining an optional update continues to Login, since no user is signed in here.
            assertEquals(Login::class.java.name, nextStarted(splash)!!.component!!.className)
        } finally {
            backend.setAppVersion(219, "2.1.9")
        }
    }

    @Test
    fun chatLinkOpensAgentList() {
        signIn(1)
        // A chat link opened while signed in leads to ListContactAgentPriority instead of Main.
        val next = splashLeadsTo(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.home-portal.example/member/chat")))
        assertEquals(ListContactAgentPriority::class.java.name, next.component!!.className)
        // The from extra marks the splash screen as the caller.
        assertEquals("splashscreen", next.getStringExtra("from"))
    }
}
