package com.intuit.spc.authorization.handshake.internal.http.data.ius

import kotlinx.serialization.Serializable

/**
 * A user's contact details as the contact-info service reads and records them. Only the fields
 * the record request sets are written; the check response may leave any of them out.
 */
@Serializable
data class User(
    val username: String? = null,
    val password: String? = null,
    val fullName: List<FullName>? = null,
    val email: Email? = null,
    val phone: List<Phone>? = null,
    val displayName: String? = null,
    val legalAuthId: String? = null,
    val externalId: String? = null,
    val businessId: String? = null,
    val projectId: String? = null
)
