/*
 * Suspending source that turns a map of JSON variables into a CustomerNetworkResponse.
 */
package com.intuit.workforcekmm.time.customer.data.repository

import kotlinx.serialization.json.JsonElement

interface ICustomerDataSource {
    suspend fun getCustomerList(variables: Map<String, JsonElement>): CustomerNetworkResponse
}
