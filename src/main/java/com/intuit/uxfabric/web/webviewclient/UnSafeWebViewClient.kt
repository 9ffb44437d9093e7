/*
 * Adds request interception to SafeWebViewClient and keeps all of its listener forwarding. When a
 * request's scheme is not https, it schedules removal of the "jsinterface" JavaScript interface
 * from the view. Each response still comes from the base class, so interception never changes what
 * is loaded.
 */
package com.intuit.uxfabric.web.webviewclient

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.intuit.uxfabric.utils.Logger

class UnSafeWebViewClient: SafeWebViewClient() {

    companion object {
        private const val TAG = "UnSafeWebViewClient"
    }

    @Synchronized
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // A missing URL or scheme yields null, which does not equal "https", so it is treated as
        // non-https. "http" and "file" requests also trigger removal.
        val scheme = request.url?.scheme
        // Anything not served over https must not reach the JS bridge.
        val resourceResponse: WebResourceResponse? = if (!"https".equals(scheme, ignoreCase = true)) {
            Logger.logDebug(TAG, " ShellWebView shouldInterceptRequest request scheme not https")
            removeJavascriptInterface(view)
            super.shouldInterceptRequest(view, request)
        } else {
            Logger.logDebug(TAG, " ShellWebView shouldInterceptRequest request scheme https")
            super.shouldInterceptRequest(view, request)
        }
        return resourceResponse
    }

    private fun removeJavascriptInterface(view: WebView) {
        // WebView methods must run on the main thread, so the removal is posted there rather than
        // done on the calling thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                view.removeJavascriptInterface("jsinterface")
            } catch (e: Exception) {
                Logger.logError(TAG, " ShellWebView shouldInterceptRequest view " + "removeJavascriptInterface exception" + e.fillInStackTrace())
            }
        }
    }
}
