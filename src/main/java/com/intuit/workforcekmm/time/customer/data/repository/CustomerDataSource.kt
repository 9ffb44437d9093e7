/*
 * Fetches the customer list over GraphQL, records the request's duration and success for
 * analytics, and maps the response body into a flat customer list. Any exception is logged and
 * rethrown.
 */
package com.intuit.workforcekmm.time.customer.data.repository

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper
import com.intuit.workforcekmm.time.customer.data.mapResponseToCustomersFlatList
import com.intuit.workforcekmm.time.customer.data.query.getCustomerListQuery
import io.ktor.client.statement.bodyAsText
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonElement

/**
 * Inclusive success bounds, so 204 counts as success and 302 does not.
 */
private const val HTTP_STATUS_CODE_SUCCESS_MIN = 200
private const val HTTP_STATUS_CODE_SUCCESS_MAX = 299

internal class CustomerDataSource(
    private val customerClient: CustomerGraphQlClient
) : ICustomerDataSource {
    override suspend fun getCustomerList(variables: Map<String, JsonElement>): CustomerNetworkResponse {
        return try {
            val query = getCustomerListQuery()
            // Read before the request, so the tracked time covers both sending it and reading the
            // body.
            val startTime = Clock.System.now().toEpochMilliseconds()
            val httpResponse =
                customerClient.executeGraphQLQuery(query, variables, platformHTTPClientEngine(customerClient.endpoint))
            val responseBody = httpResponse.bodyAsText()
            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(startTime, "get_customer_list",
                httpResponse.status.value in HTTP_STATUS_CODE_SUCCESS_MIN..HTTP_STATUS_CODE_SUCCESS_MAX)
            // Runs for non-2xx responses too, and only analytics records the failure.
            mapResponseToCustomersFlatList(responseBody)
        } catch (exception: Exception) {
            WLog.error("Error getting customer list: ", exception)
            // Logging does not swallow the error.
            throw exception
        }
    }
}
