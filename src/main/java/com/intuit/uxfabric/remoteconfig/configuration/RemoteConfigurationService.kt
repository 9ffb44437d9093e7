/*
 * Fetches a JSON object over HTTP GET through a single lazily created Volley queue, and reports
 * the result either through a callback or as a suspended ICompletion value. Both entry points
 * build a JsonObjectRequest with no body and add it to the shared queue. Volley errors, and
 * exceptions thrown while building or queueing, become an AppShellError with the
 * ConfigServiceError code. The queue is created by whichever path runs first and is then reused,
 * so the context passed to later calls is ignored.
 */
package com.intuit.uxfabric.remoteconfig.configuration

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.JsonRequest
import com.android.volley.toolbox.Volley
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object RemoteConfigurationService {

    private const val TAG = "RemoteConfigService"

    /**
     * Volatile so that the unlocked read in getRequestQueue sees a queue published by another
     * thread.
     */
    @Volatile
    private var requestQueue: RequestQueue? = null

    /**
     * Double-checked locking: the outer read skips the lock once the queue exists, and the second
     * read inside synchronized stops two threads from each creating a queue. The application
     * context is used when there is one, so the long-lived queue does not hold the caller's
     * context.
     */
    private fun getRequestQueue(context: Context?): RequestQueue =
        requestQueue ?: synchronized(this) {
            requestQueue ?: Volley.newRequestQueue(context?.applicationContext ?: context)
                .also { requestQueue = it }
        }

    fun fetchConfiguration(
        context: Context?,
        url: String,
        completionCallBack: ICompletionCallback<JSONObject>
    ) {
        try {
            // One shared Volley queue is reused; errors thrown while building or queueing are
            // passed to onFailure, not thrown.
            getRequestQueue(context)
                .add(getConfigRequest(url, completionCallBack))
        } catch (exception: Exception) {
            completionCallBack.onFailure(
                AppShellError(
                    "com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value, exception.localizedMessage
                )
            )
        }
    }

    private fun getConfigRequest(
        url: String,
        completionCallBack: ICompletionCallback<JSONObject>
    ): JsonRequest<JSONObject> {
        Logger.logInfo(TAG, "CaaS CDN url for fetching configuration $url")
        return JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            {
                // With Volley's default delivery this runs on the main thread, not on the caller's
                // thread.
                completionCallBack.onSuccess(it)
            },
            {
                // Unlike the catch path in fetchConfiguration, this error carries both message and
                // localizedMessage.
                completionCallBack.onFailure(
                    AppShellError(
                        "com.intuit.appshell",
                        AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                        it.message,
                        it.localizedMessage
                    )
                )
            }
        )
    }

    /**
     * withContext(IO) only moves queue creation and the add call off the caller's thread. The
     * network work runs on Volley's threads, and the function returns whatever value a listener or
     * the catch block resumes with.
     */
    suspend fun fetchConfigurationWithCoroutine(
        context: Context?,
        url: String?,
    ): ICompletion<JSONObject> =
        withContext(Dispatchers.IO) {
            // suspendCoroutine is not cancellable, so the coroutine stays suspended until Volley
            // calls one of the listeners or the catch block resumes it.
            suspendCoroutine { continuation ->
                try {
                    ICompletion.Success(getRequestQueue(context)
                        .add(getConfigRequestWithCoroutine(url,
                            { response ->
                                continuation.resume(ICompletion.Success(response))
                            }
                            ,
                            {
                                continuation.resume(
                                    ICompletion.Failure(
                                        AppShellError("com.intuit.appshell",
                                            AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                                            it.message, it.localizedMessage)
                                    )
                                )
                            }
                        )
                    ))

                } catch (exception: Exception) {
                    // A failure while building or adding the request resumes with Failure, so it
                    // is never thrown to the caller.
                    continuation.resume(
                        ICompletion.Failure(
                            AppShellError("com.intuit.appshell",
                                AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                                exception.localizedMessage
                            )
                        )
                    )
                }
            }
        }

    /**
     * Takes raw listeners instead of a callback, so that fetchConfigurationWithCoroutine can
     * resume its continuation directly.
     */
    private fun getConfigRequestWithCoroutine(
        url: String?,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ): JsonRequest<JSONObject> {
        Logger.logInfo(TAG, "CaaS CDN url for fetching configuration $url")
        return JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            responseListener,
            errorListener
        )
    }
}
