/*
 * Records an API request metric for requests tagged with a MetricBroadcastAttribute. intercept
 * runs the chain, then broadcastApiRequest builds attributes from the request URL, tracking
 * headers, status code and any exception, and sends them through MetricsEventBroadcaster. Untagged
 * requests pass straight through, and broadcasting failures are logged rather than propagated.
 */
package com.intuit.identity.http.interceptors.metrics

import com.intuit.identity.AssetAlias
import com.intuit.identity.Logger
import com.intuit.identity.http.interceptors.NetworkResponseException
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.filterNotNull
import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkRequest
import com.intuit.networking.NetworkResponse
import com.intuit.networking.isSuccessful
import com.intuit.networking.proceed
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName

/**
 * An interceptor to broadcast API request metrics.
 */
internal class ApiRequestMetricBroadcastInterceptor(
    private val assetAlias: AssetAlias,
    private val metricsEventBroadcaster: MetricsEventBroadcaster = MetricsEventBroadcaster,
    private val logger: Logger = Logger
) : NetworkInterceptor {
    override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
        // Extract the metric attribute first
        val attribute = chain.request.attributes.filterIsInstance<MetricBroadcastAttribute>().firstOrNull()
            ?: return chain.proceed() // Early return for normal pass-through
        // A metric is sent on both success and failure, and the exception is rethrown unchanged
        // after broadcasting so callers still see it.
        try {
            val response = chain.proceed()
            broadcastApiRequest(chain.request, attribute, response, null)
            return response
        } catch (e: Exception) {
            // Only a NetworkResponseException carries a response; any other exception gives a null
            // response, so no status or error code is recorded.
            val response = (e as? NetworkResponseException)?.response
            broadcastApiRequest(chain.request, attribute, response, e)
            throw e
        }
    }

    private fun broadcastApiRequest(
        request: NetworkRequest,
        metricAttribute: MetricBroadcastAttribute,
        response: NetworkResponse?,
        exception: Exception?
    ) {
        try {
            // Values may be null, for example when the intuit_tid or intuit_flowid header is
            // absent; the map goes through filterNotNull before broadcasting.
            val eventProperties = mutableMapOf<MetricsAttributeName, String?>(
                MetricsAttributeName.API_PATH to request.url,
                MetricsAttributeName.API_NAME to metricAttribute.apiName,
                MetricsAttributeName.EVENT_CATEGORY to MetricsEventName.API_REQUEST.value,
                MetricsAttributeName.TRANSACTION_ID to request.headers["intuit_tid"],
                MetricsAttributeName.FLOW_ID to request.headers["intuit_flowid"]
            )
            // Add exception details
            exception?.let { eventProperties[MetricsAttributeName.ERROR_DESCRIPTION] = it.message }
            // Process response
            response?.let { resp ->
                eventProperties[MetricsAttributeName.HTTP_STATUS_CODE] = resp.statusCode.toString()
                // Error code determination logic
                val overrideSuccess = metricAttribute.overrideSuccess
                // ERROR_CODE is set from the status code when the response failed and
                // overrideSuccess does not return true, or when an exception was thrown. For
                // example, a 404 whose overrideSuccess returns true, with no exception, gets a
                // status code but no error code.
                when {
                    // Non-successful response not overridden as success
                    !resp.isSuccessful && overrideSuccess?.invoke(resp) != true -> {
                        eventProperties[MetricsAttributeName.ERROR_CODE] = resp.statusCode.toString()
                    }
                    // Exception occurred
                    exception != null -> {
                        eventProperties[MetricsAttributeName.ERROR_CODE] = resp.statusCode.toString()
                    }
                }
            }
            metricsEventBroadcaster.broadcastEvent(
                eventName = MetricsEventName.API_REQUEST.value,
                eventAttributes = eventProperties.filterNotNull(),
                offeringId = assetAlias.value,
                isLoggedToAuthMetricsOnly = true
            )
        } catch (e: Exception) {
            // Catching here keeps a metrics failure from replacing the real response or exception
            // of intercept.
            logger.logError("Failed to broadcast API request for ${request.url}")
            logger.log(e)
        }
    }
}
