package com.intuit.payroll.data.repository.dataSources.remote

import com.intuit.payroll.PayrollCapability
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.network.GraphQLClient

object PayrollGraphQLClient: GraphQLClient() {
    /**
     * The getter runs on every read, so a change to environment switches the URL without creating
     * a new client.
     */
    override val endpoint: String
        get() = if (getEnvironment() == DevEnvironment.E2E) {
            "https://payroll-graphql-e2e.api.intuit.com/graphql"
        } else {
            "https://payroll-graphql.api.intuit.com/graphql"
        }
    /**
     * Built fresh on each read, so the header follows the current result of
     * PayrollCapability.region.
     */
    override val headers: Map<String, String>
        get() = mapOf("intuit_country" to PayrollCapability.region)
}
