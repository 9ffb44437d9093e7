/*
 * WebView client built on the older string-URL callbacks, forwarding page start, page finish, load
 * errors and navigations to an optional ShellWebView listener. Unlike SafeWebViewClient, it
 * forwards every load error without comparing URLs and has no HTTP-error forwarding. When the
 * listener declines a navigation, it loads the URL in the same view. Requests whose URL does not
 * begin with "https" schedule removal of the "jsinterface" bridge. The listener is attached with
 * setShellWebViewEventListener and cannot be cleared to null through it.
 */
package com.intuit.uxfabric.web.webviewclient

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.web.hydration.ShellWebView

class WebViewClientBelowM : WebViewClient() {

    companion object {
        private const val TAG = "WebViewClientBelowM"
    }

    /**
     * Null until the setter runs. Callbacks skip forwarding while it is null.
     */
    private var shellWebViewEventListener: ShellWebView.ShellWebViewEventListener? = null

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        shellWebViewEventListener?.let {
            Logger.logDebug(TAG, "ShellWebView [onReceivedError]: ERROR: ${errorCode}Url : $failingUrl Error description : ${description}")
            // No URL filter here: every error this callback reports is forwarded, including errors
            // for resources other than the page.
            shellWebViewEventListener?.onErrors(errorCode, description, failingUrl)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        shellWebViewEventListener?.let {  listener ->
            Logger.logDebug(TAG,  " ShellWebView onPageFinished url: " + url)
            listener.onPageFinished(url)
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        shellWebViewEventListener?.let { listener ->
            Logger.logDebug(TAG,  " ShellWebView onPageStarted url: " + url)
            listener.onPageStarted(view,url,favicon)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        Logger.logDebug(TAG,  " ShellWebView shouldOverrideUrlLoading url: " + url)
        // The listener is asked first. When it does not take the navigation and a view is
        // present, the URL is loaded in place.
        return if (shellWebViewEventListener?.shouldOverrideUrlLoading(url) == true) {
            true
        } else if (view != null) {
            // Returning true after loadUrl tells the WebView the navigation was handled, and the
            // same view then loads it.
            view.loadUrl(url)
            true
        } else {
            // Without a view nothing can be loaded here, so false lets the WebView handle it.
            false
        }
    }

    @Synchronized
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        val resourceResponse: WebResourceResponse?
        // Anything not served over https must not reach the JS bridge.
        if (!url.startsWith("https")) {
            Logger.logDebug(TAG,  " ShellWebView shouldInterceptRequest url starts with http")
            removeJavascriptInterface(view)
            resourceResponse = super.shouldInterceptRequest(view, url)
        }
        else{
            Logger.logDebug(TAG,  " ShellWebView shouldInterceptRequest url  not starts with http")
            resourceResponse = super.shouldInterceptRequest(view, url)
        }
        // The response always comes from the base class, so both branches load the same content.
        return resourceResponse
    }

    private fun removeJavascriptInterface(view: WebView) {
        // Removal is posted to the main looper because interception runs off the UI thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post { 
            try {
                view.removeJavascriptInterface("jsinterface")
            } catch (e: Exception) {
                Logger.logError(TAG,  " ShellWebView shouldInterceptRequest view " + "removeJavascriptInterface exception" + e.fillInStackTrace())
            }
        }
    }

    /**
     * Replaces any earlier listener. Only a non-null listener is accepted.
     */
    fun setShellWebViewEventListener(shellWebviewListener: ShellWebView.ShellWebViewEventListener) {
        shellWebViewEventListener = shellWebviewListener
    }
}
