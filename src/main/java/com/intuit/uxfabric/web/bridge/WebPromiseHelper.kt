/*
 * Runs named JavaScript promise functions in a WebView and routes their outcomes back to native
 * callbacks. `evaluateJavaScriptPromise` tags each call with a UUID, stores the callback and a
 * timeout timer under that ID, and posts a `MobileShell.callPromiseFunction` call. `resolve` and
 * `reject` are invoked with that ID: they cancel the timer, call the callback and drop the entry.
 * If the timer runs out first, the callback gets a timeout error and both map entries are removed.
 * A later `resolve` or `reject` for that ID then finds nothing and does nothing. The two maps are
 * process-wide state held by the singleton object.
 */
package com.intuit.uxfabric.web.bridge

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.webkit.WebView

import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.logging.interfaces.getLoggingDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.web.R
import com.intuit.uxfabric.web.WebShell

import java.util.UUID

import org.json.JSONObject

/**
 * Executes javascript promises.
 */
object WebPromiseHelper {

    /**
     * Only `onFinish` does anything. It builds a timeout error and hands it to the callback. The
     * error message is localized when an app context is available and is otherwise left as "".
     */
    private class JSTimer(millisInFuture: Long, countDownInterval: Long, private val callback: ICompletionCallback<*>) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            var error =
                AppShellError("com.intuit.appshell.webshell", AppShellErrorCodes.WebShellErrorCode.PromiseTimedOut.value, "")
            ConfigManager.getAppContext()?.also { context ->
                error.mMessage = context.getString(R.string.promise_timed_out)
                error.mDetailMessage = context.getString(R.string.promise_timed_out)
            }
            callback.onFailure(error)
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    private const val TAG = "WebPromiseHelper"
    private const val FUNCTION_CALL_STR = "functionCallStr"

    /**
     * Keyed by promise ID; an entry exists only when a non-null callback was supplied.
     */
    private val callbackMap: MutableMap<String, IPromiseCallback> = HashMap()
    /**
     * Keyed by the same ID. A timer is stored even when the callback is null, so every call is
     * timed.
     */
    private val sJSTimerMap: MutableMap<String, JSTimer> = HashMap()

    @JvmStatic
    fun evaluateJavaScriptPromise(functionNameString: String, webView: WebView, promiseCallback: IPromiseCallback?) {
        val promiseCallbackID = UUID.randomUUID().toString()

        promiseCallback?.also { callbackMap[promiseCallbackID] = it }
        val objectMap: MutableMap<String, Any> = HashMap()
        objectMap[FUNCTION_CALL_STR] = functionNameString
        objectMap["promiseCallbackID"] = promiseCallbackID
        val jsonObject = JSONObject(objectMap)
        // For example, "foo()" with ID "id1" becomes `MobileShell.callPromiseFunction({...})`,
        // whose JSON holds `"functionCallStr":"foo()"` and `"promiseCallbackID":"id1"`.
        val data = String.format("MobileShell.callPromiseFunction(%s);", jsonObject.toString())
        Logger.logDebug(TAG, "Inside evaluateJavaScriptPromise")

        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // The timer starts in the same main-thread post, just before the evaluation, so the
            // timeout counts from when the call is actually issued.
            startJSTimer(promiseCallback, promiseCallbackID, functionNameString)
            webView.evaluateJavascript(data) {}
        }
    }

    private fun startJSTimer(promiseCallback: IPromiseCallback?, promiseCallbackID: String, humanReadableOperation: String) {
        // The configured interval is both the duration and the tick interval, so 30000 gives one
        // 30000 ms window. `!!` throws if no interval is configured.
        val jsTimer = JSTimer(ConfigManager.getRequestTimeOutInterval()!!, ConfigManager.getRequestTimeOutInterval()!!, object : ICompletionCallback<Any> {
            override fun onSuccess(v: Any?) {}
            // Wraps the generic timeout error as the cause of one naming the operation. Removing
            // both entries first makes any late `resolve` or `reject` for this ID a no-op.
            override fun onFailure(error: AppShellError) {
                val reason = AppShellError(
                    "com.intuit.appshell.webshell",
                    AppShellErrorCodes.WebShellErrorCode.PromiseTimedOut.value,
                    "Promise timed out while attempting operation: $humanReadableOperation"
                )
                reason.mCausedBy = error
                callbackMap.remove(promiseCallbackID)
                sJSTimerMap.remove(promiseCallbackID)
                promiseCallback?.also { it.callback(null, reason) }
            }
        })
        jsTimer.start()
        sJSTimerMap[promiseCallbackID] = jsTimer
    }

    @JvmStatic
    fun resolve(callbackID: String, result: Any?) {
        val appSandbox = WebShell.getInstance().appSandbox
        if (appSandbox != null) {
            appSandbox.getLoggingDelegate()?.also { logger ->
                logger.log(LogLevelType.info, "WebPromiseHelper WebPromise was resolve: $result", mutableMapOf())
            }
        }
        // The timer is cancelled before the callback runs, so a timeout cannot also be delivered
        // for this ID.
        killTimer(callbackID)
        // An unknown or already timed-out ID has no entry, so nothing is called.
        callbackMap[callbackID]?.also {
            it.callback(result, null)
        }
        callbackMap.remove(callbackID)
    }

    @JvmStatic
    fun reject(callbackID: String, result: Any?) {
        val appSandbox = WebShell.getInstance().appSandbox
        if (appSandbox != null) {
            appSandbox.getLoggingDelegate()?.also { logger ->
                logger.log(LogLevelType.error, "WebPromiseHelper WebPromise was rejected: $result", mutableMapOf())
            }
        }
        killTimer(callbackID)
        val callback = callbackMap[callbackID]
        // The rejection value is only embedded as text in the message; the callback receives no
        // result object.
        val error: AppShellError = AppShellError(
            "com.intuit.appshell.webshell",
            AppShellErrorCodes.WebShellErrorCode.PromiseRejected.value,
            "WebPromise was rejected: $result"
        )
        callback?.also {
            it.callback(null, error)
        }
        callbackMap.remove(callbackID)
    }

    /**
     * Cancels the countdown and fires the timeout immediately. The caller's callback then gets the
     * timeout failure now, and both map entries are cleared. An ID with no timer does nothing.
     */
    fun finishTimer(callbackID: String) {
        val timer = sJSTimerMap[callbackID]
        timer?.run {
            cancel()
            onFinish()
            sJSTimerMap.remove(callbackID)
        }
    }

    /**
     * Stops the timeout silently; the caller is responsible for notifying the callback.
     */
    private fun killTimer(promiseCallbackID: String) {
        val timer = sJSTimerMap[promiseCallbackID]
        timer?.run {
            cancel()
            sJSTimerMap.remove(promiseCallbackID)
        }
    }

    /**
     * Returns the live map, typed as read-only, holding the callbacks still waiting for `resolve`,
     * `reject` or a timeout.
     */
    internal fun getCallbackMap(): Map<String, IPromiseCallback> {
        return callbackMap
    }

}
