/*
 * Holds one resolved client configuration as a kotlinx-serializable record: a file version number,
 * a minimum library version string and one nested section per feature.
 */
package com.intuit.identity.config

import kotlinx.serialization.Serializable

/**
 * When decoding, every field except capabilityStatusSet must be present; if capabilityStatusSet is
 * absent, a CapabilityStatusSet built from its no-argument constructor is used.
 */
@Serializable
internal data class ResolvedAuthClientConfiguration(
    val remoteConfigurationFileVersion: Int,
    val minimumRequiredLibraryVersion: String,
    val authMetrics: AuthMetricsConfiguration,
    val fido: FidoConfiguration,
    val privacyStatementAnnouncement: PrivacyStatementAnnouncementConfiguration,
    val quickbase: QuickbaseConfiguration,
    val capabilityStatusSet: CapabilityStatusSet = CapabilityStatusSet(),
    val passkeys: PasskeysConfiguration,
)
