/*
 * Serializable settings for the privacy statement announcement; its three date-times stay plain
 * strings and are not parsed or checked here.
 */
package com.intuit.identity.config

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyStatementAnnouncementConfiguration(
    val isEnabled: Boolean,
    val activationDateTime: String,
    val effectiveDateTime: String,
    val deactivationDateTime: String
)
