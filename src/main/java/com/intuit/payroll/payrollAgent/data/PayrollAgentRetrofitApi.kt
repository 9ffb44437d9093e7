/*
 * Builds one lazily created Retrofit client for the payroll agent service and exposes the API
 * interface from it. The base URL host depends on whether the dev-mode service reports an
 * end-to-end environment. That check is read once, when the client is first built. Each request
 * passes through a header-replacing interceptor, then authentication, timeout, retry and logging
 * interceptors, in that order.
 */
package com.intuit.payroll.payrollAgent.data

import androidx.annotation.VisibleForTesting
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.interceptors.IntuitAuthNetworkInterceptor
import com.intuit.workforcecommons.network.interceptors.LegacyAuthorizationInterceptor
import com.intuit.workforcecommons.network.interceptors.LoggingInterceptor
import com.intuit.workforcecommons.network.interceptors.RetryInterceptor
import com.intuit.workforcecommons.network.interceptors.TimeoutInterceptor
import com.intuit.workforcecommons.util.CommonDevModeService
import com.intuit.workforcecommons.util.filterNotNull
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Responsible for providing singleton instance of network client
 * OkHttp client and Retrofit client
 */
object PayrollAgentRetrofitApi {
  private const val TIMEOUT_DURATION_IN_SEC = 10L
  /**
   * Re-evaluated on each access, but only read in createRetrofitClient, so the lazy client fixes
   * the host at first use.
   */
  private val endpoint: String
    get() {
      return if (CommonDevModeService.isE2E()) {
        "corrections-e2e.service.example"
      } else {
        "corrections.service.example"
      }
    }

  @VisibleForTesting
  internal fun createRetrofitClient(): Retrofit {
    return Retrofit.Builder()
      .baseUrl("https://$endpoint/v1/")
      .addConverterFactory(GsonConverterFactory.create())
      .client(createOkHttpClient())
      .build()
  }

  @OptIn(ExperimentalStdlibApi::class)
  private fun createOkHttpClient(): OkHttpClient {
    // Only an explicit true enables pretty logging; a null result counts as false.
    val prettyPrint = LocalDevelopmentConfig.readBoolean("network_pretty_print") == true
    return OkHttpClient.Builder()
      .writeTimeout(TIMEOUT_DURATION_IN_SEC, TimeUnit.SECONDS)
      .readTimeout(TIMEOUT_DURATION_IN_SEC, TimeUnit.SECONDS)
      .connectTimeout(TIMEOUT_DURATION_IN_SEC, TimeUnit.SECONDS)
      .addInterceptor { chain ->
        val headersMap = headers
        // Compares the sizes before and after dropping null-valued entries, and logs only when
        // some were dropped.
        if (headersMap.count() != headersMap.filterNotNull().count()) {
          WLog.info(
            "Found null values in headers map -- initial headers size: ${headersMap.count()} -- " +
              "after filtering null values: ${headersMap.filterNotNull().count()}",
          )
        }
        // Replaces every header already on the outgoing request with the filtered map;
        // interceptors added after this one can still add their own.
        chain.proceed(
          chain.request().newBuilder()
            .headers(headersMap.filterNotNull().toHeaders()).build(),
        )
      }
      .addInterceptor(IntuitAuthNetworkInterceptor())
      .addInterceptor(LegacyAuthorizationInterceptor())
      .addInterceptor(TimeoutInterceptor())
      .addInterceptor(RetryInterceptor())
      .addInterceptor(LoggingInterceptor(prettyPrint = prettyPrint))
      .build()
  }

  /**
   * Returns request headers.
   */
  val headers: Map<String, String>
    get() = mapOf("Content-Type" to "application/json")

  /**
   * Built on first access and then shared, so the endpoint and pretty-print settings stay fixed
   * from that point.
   */
  internal val retrofitClient: Retrofit by lazy { createRetrofitClient() }

  /**
   * Returns global singleton of [PayrollAgentApi].
   */
  val payrollAgentApi: PayrollAgentApi by lazy { retrofitClient.create(PayrollAgentApi::class.java) }
}
