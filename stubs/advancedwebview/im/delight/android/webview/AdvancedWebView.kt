// Stand-in for im.delight.android.webview.AdvancedWebView (Android-AdvancedWebView), which no
// served repository offers: a WebView that reports page, error and download events to a Listener
// through the clients it installs, hands non-web links out as external requests and serves the
// page's file chooser through the activity. Only the members this project calls exist.
package im.delight.android.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class AdvancedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle) :
    WebView(context, attrs, defStyleAttr) {

    interface Listener {
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageFinished(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?)
        fun onExternalPageRequest(url: String?)
    }

    private var activity: Activity? = null
    private var listener: Listener? = null
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { listener?.onPageStarted(url, favicon) }
            override fun onPageFinished(view: WebView?, url: String?) { listener?.onPageFinished(url) }
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                listener?.onPageError(errorCode, description, failingUrl)
            }
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only the URL's scheme decides here: any link that is not http(s), about: or
                // data: goes to onExternalPageRequest and is not loaded. The library also checks
                // its list of permitted hostnames, which this stub does not have.
                if (URLUtil.isNetworkUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url)) return false
                listener?.onExternalPageRequest(url)
                return true
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                val act = activity ?: return false
                fileCallback?.onReceiveValue(null)
                fileCallback = callback
                return try {
                    act.startActivityForResult(params?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_CODE_FILE_PICKER)
                    true
                } catch (e: Exception) {
                    fileCallback = null
                    false
                }
            }
        }
        setDownloadListener { url, userAgent, contentDisposition, mimeType, length ->
            listener?.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, length, contentDisposition, userAgent)
        }
    }

    fun setListener(activity: Activity?, listener: Listener?) {
        this.activity = activity
        this.listener = listener
    }

    fun setMixedContentAllowed(allowed: Boolean) {
        settings.mixedContentMode = if (allowed) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW else WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    override fun onResume() {
        super.onResume()
        resumeTimers()
    }

    override fun onPause() {
        pauseTimers()
        super.onPause()
    }

    fun onDestroy() {
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != REQUEST_CODE_FILE_PICKER) return
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
        fileCallback = null
    }

    /** Returns false when it went back in the page history itself, true when the caller may close. */
    fun onBackPressed(): Boolean {
        if (!canGoBack()) return true
        goBack()
        return false
    }

    companion object {
        const val REQUEST_CODE_FILE_PICKER = 51426
    }
}
