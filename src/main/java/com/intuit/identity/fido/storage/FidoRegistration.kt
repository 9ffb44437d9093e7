package com.intuit.identity.fido.storage

/**
 * A FIDO registration handle and policy.
 * @param registrationHandle The FIDO registration handle.
 * @param policy The FIDO policy
 */
data class FidoRegistration(
    val registrationHandle: String?,
    val policy: String
)
