/*
 * Serializable, nullable template name and string parameters passed to the one-time-password
 * initialize calls.
 */
package com.intuit.identity.feature.factors.http

import kotlinx.serialization.Serializable

@Serializable
data class NotificationTemplate(
    val templateName: String?,
    val templateParameters: Map<String, String>?
)
