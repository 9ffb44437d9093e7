/*
 * Holds one passkey's registration handle, name, creation time and last-use time.
 */
package com.intuit.identity.fido.settings.passkeys

import kotlinx.datetime.Instant

class Passkey(
    val registrationHandle: String,
    val name: String,
    val createdAt: Instant,
    val lastUsedAt: Instant,
)
