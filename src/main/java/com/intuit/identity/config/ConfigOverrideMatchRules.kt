package com.intuit.identity.config

import kotlinx.serialization.Serializable

/**
 * When a [ConfigOverride] applies: every rule that is set must match this device and app.
 */
@Serializable
data class ConfigOverrideMatchRules(
    val deviceId: String? = null,
    val packageName: String? = null,
    val assetAlias: String? = null,
    val appVersion: VersionMatchRule? = null,
    val identityLibraryVersion: VersionMatchRule? = null,
)
