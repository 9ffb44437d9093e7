/*
 * A process-wide mutable environment setting that defaults to PROD and is read by
 * GraphQLClient.getEnvironment.
 */
package com.intuit.workforcecommons.network

object NetworkInfo {
    var environment: DevEnvironment = DevEnvironment.PROD
}
