/*
 * Kotlinx-serializable body of a contact-info status check: seven flags naming required email,
 * phone, full-name or security-content steps, plus a nullable user.
 */
package com.intuit.identity.feature.contactinfostatus

import com.intuit.spc.authorization.handshake.internal.http.data.ius.User
import kotlinx.serialization.Serializable

@Serializable
data class CheckContactInfoStatusResponse(
    val emailUpdateRequired: Boolean,
    val emailConfirmationRequired: Boolean,
    val emailResponseRequired: Boolean,
    val phoneUpdateRequired: Boolean,
    val phoneConfirmationRequired: Boolean,
    val fullNameUpdateRequired: Boolean,
    val securityContentRequired: Boolean,
    val user: User?
)
