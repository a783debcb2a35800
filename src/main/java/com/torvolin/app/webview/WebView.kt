/*
 * An activity that shows a link from the launching intent in an embedded WebView, with a status
 * bar tinted to the "toolbar_color" extra. onCreate applies the theme, inflates the layout, then
 * configures the view, wires the download button and loads the URL, in that order. Back steps
 * through page history and clears cookies only when leaving. Swiping to refresh reloads the page,
 * and the progress callback hides the loading overlay and stops the refresh spinner.
 */
package com.torvolin.app.webview

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.torvolin.R
import com.torvolin.base.BaseActivity
import kotlinx.android.synthetic.main.activity_view_link_on_webview.*

class WebView : BaseActivity() {
  private var isPdf =false
  private val cookieManager : CookieManager by lazy { CookieManager.getInstance() }
  // Defaults to "#000000" when the extra is absent; that exact string picks the default web view
  // theme, and any value here must also be accepted by Color.parseColor.
  private val toolbarColor: String by lazy { intent.getStringExtra("toolbar_color") ?: "#000000" }
  private val link by lazy { intent.getStringExtra("link") }
  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so that it applies to the window being created.
    setTheme(if (toolbarColor == "#000000") R.style.AppThemeDefaultWebView else R.style.AppTheme)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_view_link_on_webview)
    // onInitialize must run first because it reads isPdf, which onClick and loadLink both depend
    // on.
    onInitialize()
    onClick()
    loadLink()
  }

  override fun onBackPressed() {
    if (wvWeb.canGoBack()){
      wvWeb.goBack()
    }else{
      // Cookies are cleared only when there is no page history left, just before the activity
      // closes.
      deleteCookie()
      super.onBackPressed()
    }
  }

  private fun onInitialize(){
    isPdf = intent.getBooleanExtra("isPdf",false)
    // Show download on button only if link is pdf
    if (!isPdf) ivDownload.visibility = View.GONE

    wvWeb.settings.javaScriptCanOpenWindowsAutomatically  = true
    wvWeb.settings.javaScriptEnabled = true
    wvWeb.settings.allowFileAccess = true
    wvWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
    wvWeb.settings.useWideViewPort = true
    wvWeb.settings.setGeolocationEnabled(true)
    wvWeb.settings.setAppCacheEnabled(true)
    wvWeb.settings.setDatabaseEnabled(true)
    wvWeb.settings.domStorageEnabled = true
    cookieManager.setAcceptCookie(true)
    wvWeb.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    cookieManager.setAcceptThirdPartyCookies(wvWeb, true);
    wvWeb.webViewClient = WebViewClient()
    wvWeb.webChromeClient = object : WebChromeClient() {
      override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
        // The overlay is shown on every progress update and hidden only at 100, which also ends a
        // refresh started by a swipe.
        rlLoading.visibility = View.VISIBLE
        if (newProgress == 100) {
          rlLoading.visibility = View.GONE
          srlWebView.isRefreshing = false
        }
      }
    }
    when (toolbarColor) {
      "#000000" ->{
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setTheme(R.style.AppThemeDefaultWebView)
      }
      else -> {
        // Other colours add the light status bar flag, so the status bar icons are drawn dark.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setTheme(R.style.AppTheme)
      }
    }

    ivFakeStatusBar.setBackgroundColor(Color.parseColor(toolbarColor))
    srlWebView.setOnRefreshListener {
      wvWeb.reload()
    }

  }
  private fun onClick(){
    if (isPdf) {
      ivDownload.setOnClickListener {
        if (isPdf) {
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
      }
    }
  }
  private fun loadLink(){
    val web = if (isPdf) "http://drive.google.com/viewerng/viewer?embedded=true&url=" + link else {
      val prefix = link?.take(8)
      val tmp_prefix = link?.take(5)
      Log.d("prefix",prefix.toString())
      when {
        prefix == "https://" -> link
        tmp_prefix == "http:" -> {
          val tmp = link?.substring(5,link?.length ?: 0)
          Log.d("tmp","https://" + tmp)
          "https://" + tmp
        }
        else -> "https://" + link
      }
    }
    Log.d("Link",link.toString())
    web?.let { wvWeb.loadUrl(it) }
  }

  private fun deleteCookie(){
    // Removes every cookie held by the shared CookieManager, and the callback logs whether any
    // were removed.
    cookieManager.removeAllCookies { Log.d("Cookie","Cleared = $it") }
  }
}
