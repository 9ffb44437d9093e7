package com.brivador.android.modules.network.retrofit.interceptor

import com.brivador.android.modules.devMode.tools.CapabilitiesDevTool
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.utils.DevModeService
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.net.HttpURLConnection

class AbortRequestInterceptor : Interceptor {
    companion object {
        /**
         * This code lies above the HTTP range, so callers can tell a locally aborted request from
         * a real server reply.
         */
        const val REQUEST_ABORTED_STATUS_CODE = 4242
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toString()
        // Support users may only read, so no non-GET request reaches the network. The second
        // branch matches "brivador" anywhere in the URL.
        return if (DevModeService.isSupportUser() && chain.request().method != "GET") {
            // For support users prevent any updates from occurring on the server
            abortResponse(chain)
        } else if (CapabilitiesDevTool.shouldAbortTimeApiCall() && url.contains("brivador")) {
            // If we choose to abort time network requests manually pretend to receive a 401
            RetrofitApi.handleAuthErrorResponseThreadSafe(url, HttpURLConnection.HTTP_UNAUTHORIZED)
            // The auth-error handler runs before the synthetic response is returned, so the app
            // reacts as if a 401 had arrived.
            abortResponse(chain)
        } else {
            chain.proceed(chain.request())
        }
    }

    /**
     * Builds a response without any network call. OkHttp's builder needs the request, protocol and
     * message set.
     */
    private fun abortResponse(chain: Interceptor.Chain) : Response {
        return Response.Builder()
            .code(REQUEST_ABORTED_STATUS_CODE)
            .body(
                "Request was aborted as we are logged in as the support user".toResponseBody()
            )
            .protocol(Protocol.HTTP_2)
            .message("Dummy response")
            .request(chain.request())
            .build()
    }
}
