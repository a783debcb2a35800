/*
 * Hosts a full-screen web view that loads the address passed in the starting intent under the
 * URLKEY extra, and shows a loading indicator while pages load. The activity registers itself as
 * the web view's listener, so the page callbacks at the bottom toggle the progress bar. Lifecycle,
 * activity-result and back-press events are all forwarded to the web view so it can react to them.
 */
package com.torvolin.app.ui.mestika

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.torvolin.R
import im.delight.android.webview.AdvancedWebView

class MestikaActivity : AppCompatActivity(), AdvancedWebView.Listener {

    companion object {
        /**
         * Intent extra key that callers must set to the address to open.
         */
        const val URLKEY = "URL"
    }

    lateinit var mWebview: AdvancedWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mestika)

        mWebview = findViewById(R.id.webview)
        // Passing the activity as both host and listener routes page events to the callback
        // methods below.
        mWebview.setListener(this, this)
        // Disallows mixed content, where a page mixes secure and insecure resources.
        mWebview.setMixedContentAllowed(false)
        mWebview.loadUrl("${intent.getStringExtra(URLKEY)}")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets the web view receive results of requests it started.
        mWebview.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        // The web view returns false when it handled the back navigation itself
        if (!mWebview.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        mWebview.onResume()
    }

    override fun onPause() {
        // The web view is paused before the activity, and destroyed before it below, so it stops
        // its own work first.
        mWebview.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mWebview.onDestroy()
        super.onDestroy()
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        val progressBar = findViewById<ProgressBar>(R.id.pbLoading)
        // A page load has started, so the bar is shown until a finish or error callback hides it.
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(url: String?) {
        val progressBar = findViewById<ProgressBar>(R.id.pbLoading)
        progressBar.visibility = View.GONE
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        val progressBar = findViewById<ProgressBar>(R.id.pbLoading)
        // An error also ends loading, so the bar is hidden here too and does not keep spinning.
        progressBar.visibility = View.GONE
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {

    }

    override fun onExternalPageRequest(url: String?) {

    }
}
