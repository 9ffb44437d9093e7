package com.intuit.spc.authorization.handshake.internal.http.data.ius

/**
 * A user together with how the user last used the offering and whether the account is associated
 * with an identity provider partner.
 */
data class UserExtInfo(
    val user: User,
    val authOfferingUsage: AuthOfferingUsage?,
    val hasAssociation: Boolean
)
