package com.intuit.uxfabric.abtest

import android.os.Looper
import com.intuit.identity.IdentityAuthorizationState
import com.intuit.identity.exptplatform.sdk.security.Credentials
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking

/**
 * Holds the delegates used for A/B testing and provides a [Credentials] implementation.
 *
 * @param preAuthClientDelegate A delegate for handling pre-authentication requests.
 * @param postAuthDelegate A delegate for handling post-authentication requests.
 * @param logDelegate Optional delegate for logging messages.
 * @param contextDelegate A delegate for providing context information.
 * @param performanceDelegate Optional delegate for tracking performance metrics.
 */
class ABTestManager(
    val preAuthClientDelegate: IShellAuthClientDelegate,
    val postAuthDelegate: IAuthenticationDelegate,
    val logDelegate: ILoggingDelegate?,
    val contextDelegate: IContextDelegate,
    val performanceDelegate: IPerformanceDelegate? = null
) {

    /**
     * Creates a new instance of [InnerCreds] for managing authentication credentials.
     *
     * @return An instance of [InnerCreds].
     */
    fun getInnerCreds(): InnerCreds {
        // Each call builds a new instance sharing the same delegates. contextDelegate and
        // performanceDelegate are not passed.
        return InnerCreds(preAuthClientDelegate, postAuthDelegate, logDelegate)
    }

    /**
     * Inner class for handling authentication credentials and adhering to [Credentials].
     *
     * @property preAuthDelegate A delegate for handling pre-authentication requests.
     * @property postAuthDelegate A delegate for handling post-authentication requests.
     * @property logDelegate Optional delegate for logging messages.
     */
    class InnerCreds(
        var preAuthDelegate: IShellAuthClientDelegate?,
        var postAuthDelegate: IAuthenticationDelegate?,
        var logDelegate: ILoggingDelegate?
    ) : Credentials {
        override fun getAuthorizationHeader(): String {
            // Throws rather than blocking, because the runBlocking below would stall the main
            // thread until the delegates answer. The error is logged before the throw.
            if ( Looper.myLooper() == Looper.getMainLooper() ) {
                val error = "getAuthorizationHeader must not be called from the main thread"
                logDelegate?.log(LogLevelType.error, error, mapOf())
                throw IllegalStateException(error)
            }

            // Bridges the synchronous Credentials call to the suspend delegate methods. The
            // calling thread waits until a header string is ready.
            return runBlocking {
                try {
                    // A null delegate gives a null state, which is not SignedIn, so the pre-auth
                    // header is used.
                    val postAuthState = postAuthDelegate?.getAuthState()
                    if (postAuthState is IdentityAuthorizationState.SignedIn) {
                        getPostHeader()
                    } else {
                        getPreHeader()
                    }
                } catch (ex: Exception) {
                    // Any exception from the auth-state check or the post-auth header falls back
                    // to the pre-auth header. An exception thrown here is not caught.
                    getPreHeader()
                }
            }
        }

        override fun getAuthorizationHeaderAsync(): CompletableFuture<String> {
            // No executor is given, so this runs on the default async pool rather than the
            // caller's thread. runBlocking ties up that pool thread.
            return CompletableFuture.supplyAsync {
                runBlocking {
                    try {
                        val postAuthState = postAuthDelegate?.getAuthState()
                        if (postAuthState is IdentityAuthorizationState.SignedIn) {
                            getPostHeader()
                        } else {
                            getPreHeader()
                        }
                    } catch (ex: Exception) {
                        getPreHeader()
                    }
                }
            }
        }

        /**
         * Retrieves the pre-authentication header from the pre-authentication delegate.
         *
         * @return The pre-authentication header as a string.
         */
        private suspend fun getPreHeader(): String {
            // A null delegate or a Failure both yield an empty header instead of an error.
            val preAuth = preAuthDelegate?.getApplicationHeadersWithCoroutine()
            val authHeader = preAuth?.let {
                // A missing Authorization entry renders as the text "null", not as an empty
                // string.
                when (it) {
                    is ICompletion.Success -> {
                        "${it.data["Authorization"]}"
                    }

                    is ICompletion.Failure -> {
                        val error =
                            "getPreHeader error " + it.error.mMessage

                        logDelegate?.log(LogLevelType.error, error, mapOf())
                        ""
                    }
                }
            } ?: ""

            return authHeader
        }

        /**
         * Retrieves the post-authentication header from the post-authentication delegate.
         *
         * @return The post-authentication header as a string.
         */
        private suspend fun getPostHeader(): String {
            val postAuth = postAuthDelegate?.getAuthHeadersWithCoroutine()

            if (postAuth is ICompletion.Success) {
                val result = postAuth.data
                return "${(result)["Authorization"]}"
            } else if (postAuth is ICompletion.Failure) {
                val error = "authHeader failure " + postAuth.error.mMessage
                logDelegate?.log(LogLevelType.error, error, mapOf())
            }

            // Reached on Failure or when postAuthDelegate is null, so callers get an empty header.
            return ""

        }
    }


}
