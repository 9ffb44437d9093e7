/*
 * Thrown when recent UAF credential remediation ends, carrying the authenticator type that was
 * deregistered, or null.
 */
package com.intuit.identity.http.remediation.handlers

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.fido.FidoAuthenticatorType

internal class RecentUafCredentialRemediationException(val authenticatorType: FidoAuthenticatorType?) : IntuitIdentityInternalException(
    message = "Recent UAF Credential Remediation Exception"
)
