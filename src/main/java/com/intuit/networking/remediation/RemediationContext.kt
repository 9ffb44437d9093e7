/*
 * Hands each remediation handler the identity environment and caller's attributes.
 */
package com.intuit.networking.remediation

import com.intuit.identity.IdentityEnvironment

class RemediationContext internal constructor(
    val identityEnvironment: IdentityEnvironment,
    val attributes: List<Any>
)
