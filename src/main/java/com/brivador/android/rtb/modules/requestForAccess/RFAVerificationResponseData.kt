/*
 * Pairs a verification outcome with an optional target realm id, null by default.
 */
package com.brivador.android.rtb.modules.requestForAccess

data class RFAVerificationResponseData(
    val verificationResponse: RFAVerificationResponse,
    val targetRealmId: String? = null,
)
