/*
 * Supplies auth headers for the logging library's network requests and writes each logging
 * attempt's success or failure to the local log. onPrepareNetworkRequest fetches headers
 * asynchronously from the optional shell auth client delegate into a fresh map for each request.
 * Every path answers the callback with that map: a missing delegate, a success with or without
 * headers, and a failure. The map is empty unless the delegate returned entries.
 */
package com.intuit.uxfabric.logging

import com.intuit.logging.ILAuthHeaderCallback
import com.intuit.logging.ILNotify
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.Logger

class ShellILNotify(private val shellAuthClientDelegate: IShellAuthClientDelegate?) : ILNotify {

    override fun onSuccess() {
        Logger.logInfo(TAG, "logging successful");
    }

    override fun onError(throwable: Throwable) {
        Logger.logError(TAG, "logging unsuccessful");
    }

    override fun onPrepareNetworkRequest(
        currentHeaders: MutableMap<String, String>,
        authHeaderCallback: ILAuthHeaderCallback
    ) {
        // The map starts empty so that any path that gets no headers still answers with a map.
        val authHeaders = mutableMapOf<String, String>()

        if (shellAuthClientDelegate == null) {
            Logger.logError(TAG, "shellAuthClientDelegate is null")
            authHeaderCallback.onAuthHeaderReceived(authHeaders)
            return
        }


        shellAuthClientDelegate.getApplicationAuthHeaders(object : ICompletionCallback<Map<String, String>> {
            override fun onSuccess(result: Map<String, String>?) {
                if (!result.isNullOrEmpty()) {
                    Logger.logInfo(TAG, "shellAuthClientDelegate getApplicationAuthHeaders onSuccess")
                    authHeaders.putAll(result as Map<String, String>)
                }
                else {
                    Logger.logError(TAG, "shellAuthClientDelegate getApplicationAuthHeaders returns empty auth headers")
                }
                // This runs after both branches, so each success reply from the delegate reaches
                // the callback once.
                authHeaderCallback.onAuthHeaderReceived(authHeaders)
            }

            override fun onFailure(error: AppShellError?) {
                Logger.logError(TAG, "shellAuthClientDelegate getApplicationAuthHeaders onFailure: $error")
                authHeaderCallback.onAuthHeaderReceived(authHeaders)
            }
        })
    }

    companion object {
        private const val TAG = "ShellILNotify"
    }

}
