/*
 * Connects a WebView to native code in both directions. Construction registers the instance as a
 * JavaScript interface. `loadJS` reads a `.js` asset and injects it into the page as a script
 * element in `<head>`. `msgToNative` receives strings from page JavaScript, parses them into a
 * `BridgeMessage` and hands them to the delegate. `completePromise` replies to the page by
 * serializing a `BridgeResponse` with a "resolve" or "reject" verb into a
 * `MobileShell.completePromise(...)` call. Every WebView evaluation is posted to the main looper.
 */
package com.intuit.uxfabric.web.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView

import com.google.gson.Gson
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.AppShellFileUtil
import com.intuit.uxfabric.web.WebUtils
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

import java.io.IOException
import java.io.InputStream

import org.json.JSONObject

/**
 * WebView Bridge
 * JavaScript APIs and Interface will be injected through
 * this channel.
 */
internal class Bridge (private val webView: WebView, private val messageDelegate: IBridgeResponder?) {

    init {
        // The page reaches this object as the global `JSBridge`; only methods marked
        // `@JavascriptInterface`, here `msgToNative`, are callable from it.
        webView.addJavascriptInterface(this, JSBRIDGE)
    }

    fun loadJS(jsName: String, applicationContext: Context, resultCallback: ValueCallback<String>) {
        try {
            val jsBuilder = StringBuilder()
            val jsInputStream: InputStream = getJSBridge(jsName, applicationContext)
            // The whole asset is read into a buffer sized by `available()`, and `use` closes the
            // stream afterwards.
            val buffer = jsInputStream.use { stream ->
                ByteArray(stream.available()).also { bytes -> stream.read(bytes) }
            }
            // Use IIFE to have our own variable scope.
            // IIFE has access to global scope via inheritance and now we keep local scope using IIFE.
            val encode = Base64.encodeToString(buffer, Base64.NO_WRAP)
            // Base64 keeps quotes, backslashes and newlines in the script from breaking the
            // single-quoted literal; `atob` restores the original text in the page.
            jsBuilder.append(
                """
                (function() {
                    var parent = document.getElementsByTagName('head').item(0);
                    var script = document.createElement('script');
                    script.type = 'text/javascript';
                    script.innerHTML = window.atob('$encode');
                    parent.appendChild(script); return true;
                })();
            """.trimIndent())

            // `evaluateJavascript` must run on the UI thread, so posting lets `loadJS` be called
            // from any thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                webView.evaluateJavascript(jsBuilder.toString(), resultCallback)
                // Only the `MobileShell` asset gets this follow-up. It is queued in the same post
                // right after the injection, so `MobileShell` should already be defined when it
                // runs.
                if (jsName == MobileShellBridge) {
                    webView.evaluateJavascript("MobileShell.setEmbeddedAppInfo("+WebUtils.getEmbeddedAppInfo()+");", null)
                    Logger.logDebug(TAG," setEmbeddedAppInfo loaded for bridged extension actions")
                }
            }
        } catch (e: IOException) {
            // Mirrors the script's `return true`, so callers can treat "false" as a failed asset
            // read.
            resultCallback.onReceiveValue("false")
        }
    }

    private fun getJSBridge(resourceName: String, applicationContext: Context): InputStream {
        return AppShellFileUtil.readFileFromAssetsAsInputStream("js/", "$resourceName.js", applicationContext)
    }

    /**
     * Posts to the main thread because this runs from `msgToNative`, which the WebView calls off
     * the UI thread. A null message yields a response with a null callback ID.
     */
    private fun completePromise(message: BridgeMessage?, payload: Any?, error: AppShellError?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val payloadString =
                if (null != message) {
                    createPayloadString(message.callbackID, payload, error)
                } else {
                    createPayloadString(null, payload, error)
                }
            Logger.logDebug(TAG, "Payload String $payloadString")
            webView.evaluateJavascript("MobileShell.completePromise($payloadString);", null)
        }
    }

    /**
     * An error takes priority: the verb becomes "reject" and the payload is dropped. The error
     * object itself is not copied into the response.
     */
    private fun createPayloadString(callbackId: String?, payload: Any?, error: AppShellError?): String {
        val response = BridgeResponse()
        response.callbackID = callbackId
        if (null != error) {
            response.verb = "reject"
        } else {
            response.verb = "resolve"
            response.payload = payload
        }
        return Gson().toJson(response, BridgeResponse::class.java)
    }

    @JavascriptInterface
    fun msgToNative(msg: String?) {
        // An empty message is only kept out of the log; it is still passed to the parser below.
        if (!TextUtils.isEmpty(msg)) {
            Logger.logDebug(Companion.TAG, "Message from JS: $msg")
        }
        val json = BridgeUtils.parseBridgeMessage(msg)
        if (json != null) {
            val message = BridgeUtils.populateBridgeMessage(json)
            if (messageDelegate != null) {
                // The delegate answers through this lambda, which always replies to the page and
                // also reports any error back to the delegate.
                messageDelegate.handleMessage(message) { message, payload, e ->
                    completePromise(message, payload, e)
                    e?.also { messageDelegate.handleError(it) }
                }
            } else {
                // Without a delegate, every valid message is resolved with a null payload.
                completePromise(message, null, null) // send completePromise to JS.
            }
        } else {
            // No reply is sent to the page, so a pending JS promise for this message stays
            // unsettled.
            Logger.logError(Companion.TAG, "Invalid bridge message.")
        }
    }

    companion object {
        private const val TAG = "Bridge"
        const val PromiseBridge = "Promise"
        /**
         * Asset name compared in `loadJS` to decide whether embedded app info is sent.
         */
        const val MobileShellBridge = "MobileShell"
        private const val JSBRIDGE = "JSBridge"
    }
}
