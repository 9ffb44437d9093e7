/*
 * Rewrites the URL of each outgoing request before passing it down the chain. A UrlOverride
 * annotation on the request supplies a whole URL: its e2eUrl in the E2E dev environment, otherwise
 * its prodUrl. Without the annotation, the original URL keeps its path and query but takes its
 * host from RetrofitApi.getServerAddress().
 */
package com.brivador.android.modules.network.retrofit.interceptor

import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.network.UrlOverride
import com.intuit.workforcecommons.network.getAnnotation
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.utils.DevModeService
import okhttp3.Interceptor
import okhttp3.Response

class RequestUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().getAnnotation(UrlOverride::class)?.let {
                if (DevModeService.getCurrentDevEnvironment() == DevEnvironment.E2E) it.e2eUrl else it.prodUrl
            } ?: chain.request().url
                .newBuilder()
                .host(RetrofitApi.getServerAddress())
                .build()
                .toString()

        // The rebuilt request keeps the method, headers and body, and changes only the URL.
        return chain.proceed(
            chain.request()
                .newBuilder()
                .url(url)
                .build()
        )
    }
}
