/*
 * Reports the outcome of telemetry uploads to the logger and supplies the headers for each upload
 * request. Before a request goes out, onPrepareNetworkRequest builds a fresh header map holding
 * the session id. It then asks the shell auth delegate for application auth headers. Whether that
 * call succeeds or fails, it hands the map back through authHeaderCallback, possibly
 * asynchronously, once the delegate answers.
 */
package com.intuit.uxfabric.performance.observability

import com.intuit.android.fci.otel.IAuthHeaderCallback
import com.intuit.android.fci.otel.IRTCallback
import com.intuit.android.fci.otel.util.ILogger
import com.intuit.uxfabric.performance.ObservabilityPerformanceDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.config.ConfigManager

/**
 * IRTCallback for Observability internal callbacks
 *
 * @property logger reference to [ILogger] for FCI logging
 * @property shellAuthClientDelegate reference to [IShellAuthClientDelegate] to get the auth headers
 */
class ObservabilityRTCallback(
    private val logger: ILogger,
    private val shellAuthClientDelegate: IShellAuthClientDelegate
) : IRTCallback {
    private val waitTime = 3000L

    override fun onSuccess() {
        logger.i(ObservabilityPerformanceDelegate.TAG, "Successfully sent data to backend")
    }

    override fun onError(throwable: Throwable?) {
        // With a null throwable both interpolations print "null", so the line still records that
        // an upload failed.
        logger.e(
            ObservabilityPerformanceDelegate.TAG,
            "Error sending data to backend: ${throwable?.message}, ${throwable?.cause}"
        )
    }
    override fun onPrepareNetworkRequest(
        currentHeaders: MutableMap<String, String>,
        authHeaderCallback: IAuthHeaderCallback
    ) {
        // currentHeaders is neither read nor changed here; the map built here is what gets passed
        // back.
        val headers = mutableMapOf<String, String>()
        headers["intuit-sessionid"] =
            ConfigManager.intuitSessionId
        shellAuthClientDelegate.getApplicationAuthHeaders(object : ICompletionCallback<Map<String, String>> {
            override fun onSuccess(authHeaders: Map<String, String>) {
                // The auth headers are merged after the session id, so an auth header with the
                // same key overwrites it.
                headers.putAll(authHeaders)
                authHeaderCallback.onAuthHeaderReceived(headers)
            }

            override fun onFailure(error: AppShellError?) {
                logger.e(
                    ObservabilityPerformanceDelegate.TAG,
                    "AppShell shellAuthClientDelegate getApplicationAuthHeaders failed: $error"
                )
                // The callback still fires with only the session id header, so the waiting request
                // always gets a reply even when auth lookup fails.
                authHeaderCallback.onAuthHeaderReceived(headers)
            }
        })
    }
}
