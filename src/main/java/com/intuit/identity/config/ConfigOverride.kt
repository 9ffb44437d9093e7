/*
 * Pairs a set of match rules with a raw, untyped JSON config object.
 */
package com.intuit.identity.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ConfigOverride(
    val matchRules: ConfigOverrideMatchRules,
    val config: JsonObject
)
