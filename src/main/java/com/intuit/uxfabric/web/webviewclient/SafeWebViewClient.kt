/*
 * WebView client that logs page-start, page-finish, navigation and error callbacks and forwards
 * each to an optional ShellWebView event listener. The listener is attached through
 * setShellWebViewEventListener. Until one is set, each callback runs only the base WebViewClient
 * behavior, and navigations are left to the WebView. Load and HTTP errors reach the listener only
 * when the failed request's URL equals the URL the view is showing, so failures of resources at
 * other URLs are only handled by the base class. The class is open so a subclass can add request
 * interception on top of this forwarding.
 */
package com.intuit.uxfabric.web.webviewclient

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.web.hydration.ShellWebView

open class SafeWebViewClient : WebViewClient() {

    companion object {
        private const val TAG = "WebViewClient"
    }

    /**
     * Null until set. Every override checks it first, so detaching it silences all forwarding.
     */
    private var shellWebViewEventListener: ShellWebView.ShellWebViewEventListener? = null

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        shellWebViewEventListener?.let {
            Logger.logDebug(TAG,  " ShellWebView >= onReceivedError ")
            // Only errors for the view's current URL are passed on. A failing image at another URL
            // on the same page is not reported.
            if(view.url == request.url.toString()) {
                val errorCode = error.errorCode
                val url = request.url
                val description = error.description
                Logger.logDebug(TAG,  "[onReceivedError]: ERROR: " + errorCode + "Url : " + url + " Error description : " + description)
                shellWebViewEventListener?.onErrors(error.errorCode, error.description.toString(), request.url.toString())
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        shellWebViewEventListener?.let {  listener ->
            Logger.logDebug(TAG,  " ShellWebView >= onPageFinished url: " + url)
            listener.onPageFinished(url)
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        shellWebViewEventListener?.let {
            Logger.logDebug(TAG,  " ShellWebView >= onReceivedHttpError")
            // Same URL filter as onReceivedError. For example, a 404 on the page's own URL is
            // forwarded, while a 404 on a script it loads is not.
            if(view.url == request.url.toString()) {
                val errorCode = errorResponse.statusCode
                val url = request.url
                val error = errorResponse.reasonPhrase
                Logger.logDebug(TAG,  "onReceivedHttpError: ERROR: " + errorCode + "Url : " + url + " Error description : " + error)
                shellWebViewEventListener?.onHttpError(errorResponse.statusCode,errorResponse.reasonPhrase, request.url.toString())
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        shellWebViewEventListener?.let { listener ->
            Logger.logDebug(TAG,  " ShellWebView >= onPageStarted url: " + url)
            listener.onPageStarted(view, url, favicon)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        Logger.logDebug(TAG,  " ShellWebView >= shouldOverrideUrlLoading ")
        // With no listener the answer is false, so the WebView loads the URL itself.
        return shellWebViewEventListener?.shouldOverrideUrlLoading(request.url.toString()) ?: false
    }

    /**
     * Passing null detaches the listener.
     */
    fun setShellWebViewEventListener(listener: ShellWebView.ShellWebViewEventListener?) {
        shellWebViewEventListener = listener
    }

}
