/*
 * Drives the login screen under Robolectric against the test backend: WhatsApp one-time codes for
 * a new number, a wrong code, a server that stops mid-flow, Google sign-in, token refresh and
 * signing out from the account tab. Each test starts with no session and taps real views. It then
 * checks three things together: which activity the screen starts as it finishes, what
 * SessionManager holds, and what the backend records. The WhatsApp helpers must run in order:
 * requestCode reaches the code step, typeCode fills it, and opened waits for the screen to finish.
 */
package com.torvolin.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.s
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.login.Login
import com.torvolin.app.main.Main
import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.utilities.SessionManager
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * NATIVE graphics mode makes Robolectric really draw the views, so the screenshots hold pixels,
 * and the qualifier fixes a 360 by 640 dp screen for every test here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class LoginTest : AppTest() {

    /**
     * Runs before each test, so every test starts signed out; wrongCodeStaysOnCodeStep relies on
     * this when it expects an empty access token.
     */
    @Before
    fun signedOut() = SessionManager.logOut()

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable.
     */
    private fun openLogin(): Login = Robolectric.buildActivity(Login::class.java).setup().get()

    /** Enters [number] in the WhatsApp dialog and waits for the code step. */
    private fun requestCode(login: Login, number: String) {
        login.layoutLoginWhatsapp.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPhoneNumber).setText(number)
        dialog.findViewById<View>(R.id.cvLogin).performClick()
        // The code request reaches the backend asynchronously, so the code layout only appears
        // later; typing earlier would fill fields that are not yet in use.
        waitUntil { login.layoutWhatsappVerification.visibility == View.VISIBLE }
    }

    /**
     * Puts one character of code into each of the four fields; a code shorter than four characters
     * throws, and extra characters are ignored.
     */
    private fun typeCode(login: Login, code: String) =
        listOf(login.etVerificationCode1, login.etVerificationCode2, login.etVerificationCode3, login.etVerificationCode4)
            .forEachIndexed { i, field -> field.setText(code[i].toString()) }

    /**
     * Returns the class name of the activity started by from once it is finishing, or null if it
     * started none.
     */
    private fun opened(from: Activity): String? {
        waitUntil { from.isFinishing }
        return nextStarted(from)?.component?.className
    }

    @Test
    fun otpWithNewNumberAsksNameThenOpensMain() {
        val login = openLogin()
        requestCode(login, "081299990001")
        screenshot(login, "login-code")
        // otpFor reads the code the backend issued for this number, so the test never hard-codes
        // it; !! fails the test if no code was issued.
        typeCode(login, backend.otpFor("081299990001")!!)
        // A number with no account goes on to the name step instead of straight to Main.
        waitUntil { login.layoutInputUserName.visibility == View.VISIBLE }
        screenshot(login, "login-name")
        login.etUserName.setText("Sari Dewi")
        login.layoutEnter.performClick()
        assertEquals(Main::class.java.name, opened(login))
        assertEquals("Sari Dewi", SessionManager.getUserName())
        // The name is checked both in the session and in the backend's user row for the number.
        assertEquals("Sari Dewi", backend.userByWhatsapp("081299990001")!!.s("fullname"))
    }

    @Test
    fun wrongCodeStaysOnCodeStep() {
        val login = openLogin()
        requestCode(login, "081299990002")
        // Chooses a code that cannot match: if the issued code is 1111 it types 2222, otherwise
        // 1111.
        typeCode(login, if (backend.otpFor("081299990002") == "1111") "2222" else "1111")
        waitUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.wrong_verification_code) }
        assertEquals(View.VISIBLE, login.layoutWhatsappVerification.visibility)
        assertNull(nextStarted(login))
        // Together with the previous check, this shows a rejected code starts nothing and stores
        // no token.
        assertEquals("", SessionManager.getAccessToken())
    }

    @Test
    fun aFailingServerHidesTheDialogAndSaysSo() {
        val login = openLogin()
        requestCode(login, "081299990003")
        // The port is kept so the backend restarts where the app's client already points.
        val port = URL(backend.baseUrl).port
        // Stops the server, runs step, and expects the server-error toast with the progress dialog
        // hidden; the finally block restarts the server even when an assertion fails, so the next
        // step and later tests still have one.
        fun failing(step: () -> Unit) {
            ShadowToast.reset()
            backend.stop()
            try {
                step()
                waitUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.internal_server_error) }
                assertFalse(ShadowDialog.getLatestDialog().isShowing)
            } finally {
                backend.start(port)
            }
        }
        val code = backend.otpFor("081299990003")!!
        // The failed attempt is followed by the same code typed again with the server back, which
        // must reach the name step.
        failing { typeCode(login, code) }
        typeCode(login, code)
        waitUntil { login.layoutInputUserName.visibility == View.VISIBLE }
        failing { login.etUserName.setText("Sari Dewi"); login.layoutEnter.performClick() }
    }

    @Test
    fun googleSignInOpensMain() {
        val login = openLogin()
        login.layoutLoginGoogle.performClick()
        // The sign-in request is captured so that a result can be delivered back against its
        // intent.
        val signInScreen = shadowOf(login).nextStartedActivityForResult
        // Stand-in for Google's sign-in screen: the account it hands back.
        val account = GoogleSignInAccount.zaa("""{"id":"google-test-77","email":"budi@example.test","givenName":"Budi",
            "familyName":"Santoso","expirationTime":"${Long.MAX_VALUE / 2}","obfuscatedIdentifier":"x","grantedScopes":[]}""")
        // Delivers RESULT_OK with the account under the "googleSignInAccount" extra, as the
        // sign-in screen's answer.
        shadowOf(login).receiveResult(signInScreen.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        assertEquals(Main::class.java.name, opened(login))
        // The session name is the account's given and family names joined by a space.
        assertEquals("Budi Santoso", SessionManager.getUserName())
        // The backend must now hold a user row whose google_id is the account id and which stores
        // the account's email.
        assertEquals("budi@example.test", backend.table("users").first { it.s("google_id") == "google-test-77" }.s("email"))
    }

    @Test
    fun expiredTokenIsRefreshedAndCallSucceeds() = runBlocking {
        signIn(1)
        val old = SessionManager.getAccessToken()
        backend.expireTokens()
        // The request is made with the old, now expired token; baseCall must refresh it and retry
        // for the status to be true.
        val answer = BaseController.baseCall(RestClient.getClient(old).getUserDataAsync())
        assertEquals(true, answer.status)
        assertEquals("Rina Kusuma", answer.data!!.fullname)
        // The refreshed token must have replaced the old one in the session.
        assertNotEquals(old, SessionManager.getAccessToken())
    }

    @Test
    fun signOutFromAccountTabClearsSession() {
        signIn(2)
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        // Switching the bottom navigation to the account item shows the tab that holds the log-out
        // view; settle lets it lay out first.
        main.bnvMain.selectedItemId = R.id.menuAccount
        settle()
        main.findViewById<View>(R.id.tvLogOut).performClick()
        assertEquals("", SessionManager.getAccessToken())
        // After logging out, Main finishes and starts Login.
        assertEquals(Login::class.java.name, opened(main))
    }
}
