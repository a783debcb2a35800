/*
 * Opens the KPR web form from listing 1's detail screen. It checks the URL the web view loads and
 * that the progress bar follows the page's start and finish events.
 */
package com.torvolin.detail

import android.view.View
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.ui.mestika.MestikaActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MestikaActivityTest : AppTest() {

    @Test
    fun loadsTheKprFormAndReportsThePageToTheActivity() {
        val detail = openDetail(1)
        detail.findViewById<View>(R.id.llMestika).performClick()
        val a = Robolectric.buildActivity(MestikaActivity::class.java, nextStarted(detail)).setup().get()
        val url = backend.baseUrl + "kpr-mestika/1"
        assertEquals(url, shadowOf(a.mWebview).lastLoadedUrl)
        // Robolectric's WebView loads nothing, so the page events are given to the client the web view installed.
        val client = shadowOf(a.mWebview).webViewClient
        val bar = a.findViewById<View>(R.id.pbLoading)
        // The page starting shows the bar, and the page finishing hides it again.
        client.onPageStarted(a.mWebview, url, null)
        assertEquals(View.VISIBLE, bar.visibility)
        client.onPageFinished(a.mWebview, url)
        assertEquals(View.GONE, bar.visibility)
    }
}
