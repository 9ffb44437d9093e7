/*
 * Wraps the web shell's callback-based widget calls in suspend functions and keeps one shared map
 * of load properties. initialize fills that map from the app version and the signed-in account,
 * setWidgetProperty adds global entries to it, and loadWidget merges it with per-call extras
 * before loading. The expected order is create, then load into an activity, then
 * unloadAndReleaseWidget when finished. Shell failures are logged and folded into NETWORK or
 * OTHER, and prepareWebSessionsCoroutine reports session preparation as a Boolean.
 */
package com.intuit.workforcecommons.webWidgets

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.web.WebShell
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetReleaseCallback
import com.intuit.uxfabric.web.interfaces.widget.IWidget
import com.intuit.uxfabric.web.interfaces.widget.WidgetLoadInitialProperties
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.extensions.toMap
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.intuit.workforcecommons.util.SemanticVersion
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object WidgetManager {
    /**
     * Shared by every later load, and it is cleared whenever setInitialProperties runs.
     */
    var widgetProperties = WidgetLoadInitialProperties()

    // Developer tools setting; while it is set, workflow tracking is disabled on initialize.
    var devToolForceCreateError: WidgetCreateResponse.Error? = null

    /**
     * Call this before setWidgetProperty, because its reset erases any entries added earlier.
     */
    fun initialize(context: Context) {
        setInitialProperties(context)

        // Keep tracking off while a developer tools error is set.
        devToolForceCreateError?.let {
            WorkflowTrackingService.isEnabled = false
        }
    }

    private fun setInitialProperties(context: Context) {
        val fullVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val version = SemanticVersion.from(fullVersion)

        // For example, "3.14.2" is sent as "3.14"; when SemanticVersion.from yields null, the full
        // version name is sent unchanged.
        val shortenedVersion = version?.let { "${version.major}.${version.minor}" } ?: fullVersion

        widgetProperties.apply {
            // Clearing makes a repeat initialize start from scratch, which drops properties from
            // setWidgetProperty and values from an earlier account.
            clear()

            put("userId", Auth.userId)
            // A missing realm is sent as the text "null", not as an absent key.
            put("companyId", Auth.realmId ?: "null")
            put("platform", "MOBILE")
            put("appVersion", shortenedVersion)
        }
    }

    /**
     * Designed to set
     *    *global* common properties for *all* widgets that only need to be set once,
     *    *before* any calls to [createWidget]
     *
     */
    fun setWidgetProperty(key: String, value: Any) {
        // A JSONObject is stored as a map, and an empty map is stored if the conversion yields
        // null; a repeated key overwrites the earlier value.
        widgetProperties[key] = if (value is JSONObject) {
            value.toMap() ?: emptyMap<String, String>()
        } else {
            value
        }
    }

    /**
     * Suspends until the shell answers, and both outcomes resume normally, so a shell failure
     * comes back as an Error value rather than an exception.
     */
    suspend fun createWidget(
        widget: WebWidget,
    ): WidgetCreateResponse = suspendCoroutine { continuation ->
        WebShell.getInstance().createWidget(widget.widgetId, widget.widgetVersion, object :
            IWidgetCallback {

            override fun onSuccess(newWidget: IWidget) {
                WLog.info("Successfully created widget ${widget.widgetId}")

                continuation.resume(WidgetCreateResponse.Success(newWidget))
            }

            override fun onFailure(error: AppShellError) {
                logError("Error creating widget ${widget.widgetId}", error)
                continuation.resume(
                    WidgetCreateResponse.Error(error.getErrorType())
                )
            }
        })
    }

    suspend fun loadWidget(
        activity: AppCompatActivity,
        widget: IWidget,
        extraProperties: WidgetLoadInitialProperties
    ): WidgetLoadResponse = suspendCoroutine { continuation ->
        val combinedProperties = WidgetLoadInitialProperties()
        // Globals are copied first so that the extras loop can override them by key.
        for ((key, value) in widgetProperties) {
            combinedProperties[key] = value
        }

        // For example, a global "platform" of "MOBILE" plus an extra "platform" of "TV" loads with
        // "TV".
        for ((key, value) in extraProperties) {
            combinedProperties[key] = value
        }

        WLog.info("Loading widget ${widget.widgetId} with properties: $combinedProperties")

        widget.load(activity, combinedProperties, null, object : ICompletionCallback<Any?> {
            override fun onSuccess(hydratedWebView: Any?) {
                WLog.info("Successfully loaded widget ${widget.widgetId}")
                // The loaded view is passed on untyped, as Any?.
                continuation.resume(WidgetLoadResponse.Success(hydratedWebView))
            }

            override fun onFailure(error: AppShellError) {
                logError("Error loading widget ${widget.widgetId}", error)
                continuation.resume(WidgetLoadResponse.Error(error.getErrorType()))
            }
        })
    }

    /**
     * Release is attempted only after a successful unload. Every path runs completion once,
     * including unload failure, release success and release failure.
     */
    fun unloadAndReleaseWidget(widget: IWidget?, completion: () -> Unit = {}) {
        widget?.unload { error ->
            if (error == null) {
                widget.release(object : IWidgetReleaseCallback {
                    override fun onSuccess() {
                        WLog.info("Successfully released widget ${widget.widgetId}")
                        completion()
                    }

                    override fun onFailure(error: AppShellError?) {
                        logError("Error releasing widget ${widget.widgetId}", error)
                        completion()
                    }
                })
                // This is logged as soon as release is requested, so it can appear before the
                // release result is logged.
                WLog.info("Successfully unloaded widget ${widget.widgetId}")
            } else {
                logError("Error unloading widget ${widget.widgetId}", error)
                completion()
            }
        }
        // For a null widget no unload runs, so completion is invoked here directly.
        if (widget == null) completion()
    }

    suspend fun prepareWebSessionsCoroutine() = suspendCoroutine<Boolean> { continuation ->
        WLog.info("Attempting to prepare web session for web widget")
        WebShell.getInstance().prepareWebSession(object : ICompletionCallback<List<AppShellError>> {
            override fun onSuccess(errors: List<AppShellError>?) {
                // A success callback that carries a non-empty error list still counts as failure;
                // a null or empty list gives true.
                if (!errors.isNullOrEmpty()) {
                    val stringErrors = errors.joinToString("\n")
                    WLog.error("Error(s) preparing web sessions: $stringErrors")
                    continuation.resume(false)
                } else {
                    WLog.info("Successfully prepared web sessions")
                    continuation.resume(true)
                }
            }

            override fun onFailure(error: AppShellError?) {
                logError("Error preparing web sessions", error)
                continuation.resume(false)
            }
        })
    }

    private fun AppShellError.getErrorType(): WidgetManagerErrorType {
        // Only these two timeout domain and code pairs map to NETWORK; every other error becomes
        // OTHER.
        return if (this.mErrorDomain == "com.intuit.appshell.widget" && this.mErrorCode == AppShellErrorCodes.WidgetErrorCode.Timeout.value) {
            WidgetManagerErrorType.NETWORK
        } else if (this.mErrorDomain == "com.intuit.appshell.webshell" && this.mErrorCode == AppShellErrorCodes.WebShellErrorCode.PromiseTimedOut.value) {
            WidgetManagerErrorType.NETWORK
        } else {
            WidgetManagerErrorType.OTHER
        }
    }

    private fun logError(errorMessage: String, error: AppShellError?) {
        // With a null error, each detail prints as "null".
        WLog.error("$errorMessage. Details - domain: ${error?.mErrorDomain}, code: ${error?.mErrorCode}, message: ${error?.mMessage}")
    }
}
