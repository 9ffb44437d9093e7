/*
 * Immutable record pairing a provider's name with its status; equality compares both fields.
 */
package com.brivador.android.modules.devMode.tools.locationkit

data class DebugLocationProviderInfo(
    val name: String,
    val status: ProviderStatus)
