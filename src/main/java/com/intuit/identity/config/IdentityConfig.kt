package com.intuit.identity.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Top level object for the Identity Config
 * @param config - main config responsible for library defaults
 * @param overrides - conditional overrides for specific environments
 */
@Serializable
data class IdentityConfig(
    val config: JsonObject,
    val overrides: List<ConfigOverride>? = null
)
