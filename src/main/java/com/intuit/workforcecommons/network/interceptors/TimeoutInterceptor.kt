package com.intuit.workforcecommons.network.interceptors

import com.intuit.workforcecommons.network.TimeoutOverride
import com.intuit.workforcecommons.network.getAnnotation
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Applies an API method's [TimeoutOverride] to its connect, read and write timeouts.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val timeout = chain.request().getAnnotation(TimeoutOverride::class)?.milliseconds
            ?: return chain.proceed(chain.request())
        return chain
            .withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
            .proceed(chain.request())
    }
}
