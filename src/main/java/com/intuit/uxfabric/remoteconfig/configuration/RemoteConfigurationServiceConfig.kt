/*
 * Serializable holder of the app name used for configuration lookups.
 */
package com.intuit.uxfabric.remoteconfig.configuration

import java.io.Serializable

data class RemoteConfigurationServiceConfig(
    val configAppName: String
):Serializable
