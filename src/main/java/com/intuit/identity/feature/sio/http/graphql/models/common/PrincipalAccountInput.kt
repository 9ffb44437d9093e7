/*
 * Serializable account id plus trusted-impersonator flag; neither field has a default.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.Serializable

@Serializable
data class PrincipalAccountInput(
    val id: String,
    val trustedImpersonator: Boolean
)
