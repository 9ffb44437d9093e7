/*
 * Bridges JavaScript calls from a loaded page to EnhancedWebViewModel. Each exposed method turns
 * string arguments into typed state or navigation values, logs them and forwards them to the view
 * model; logError and trackEvent only log.
 */
package com.intuit.workforcecommons.webview

import android.webkit.JavascriptInterface
import com.intuit.workforcecommons.logging.WLog
import java.util.Locale

class WebViewInterfaces(private val viewModel: EnhancedWebViewModel) {

    @JavascriptInterface
    fun setTitle(title: String?) {
        WLog.info("Web view setTitle event received with title: $title")
        viewModel.onTitleChangeEvent(title)
    }

    @JavascriptInterface
    fun setState(stateString: String) {
        // Both sides are lowercased, so "READY", "ready" and "Ready" all map to WebState.Ready;
        // any other string, even an empty one, becomes an Error carrying the raw text.
        val state = when (stateString.lowercase()) {
            WebState.Loading::class.simpleName?.lowercase() -> WebState.Loading
            WebState.Ready::class.simpleName?.lowercase() -> WebState.Ready
            WebState.Error::class.simpleName?.lowercase() -> WebState.Error("Error state received from web event")
            else -> { // other string value
                WebState.Error("Invalid state received from web event: $stateString")
            }
        }
        WLog.info("Web view set state event received: $state")
        viewModel.onStateChange(state)
    }

    @JvmOverloads
    @JavascriptInterface
    fun navigate(navTypeString: String, routeString: String? = null) {
        try {
            // valueOf throws IllegalArgumentException for unknown names such as "pop", caught
            // below so nothing is forwarded; a null route skips parsing and passes null.
            val type = WebViewNavigationType.valueOf(navTypeString.uppercase())
            val route = routeString?.let { WebViewNavigationRoute.valueOf(it.uppercase()) }
            viewModel.onNavigateEvent(type, route)
        } catch (e: IllegalArgumentException) {
            WLog.error("Invalid argument for enum web view navigate event: $navTypeString - $routeString")
        }
    }

    @JavascriptInterface
    fun logError(message: String?) {
        WLog.error("Web View encountered an error: $message")
    }

    @JvmOverloads
    @JavascriptInterface
    fun trackEvent(message: String?, params: Map<String, String>? = null) {
        WLog.info("Web View analytic event tracked: $message", params)
    }
}
