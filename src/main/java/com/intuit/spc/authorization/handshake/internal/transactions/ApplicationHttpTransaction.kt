package com.intuit.spc.authorization.handshake.internal.transactions

import com.intuit.identity.IntuitIdentityException
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.WwwAuthenticateHeaderParser

/**
 * Reads an app server's response for a rejected access token: a 401 whose WWW-Authenticate header
 * carries a Bearer challenge.
 */
internal class ApplicationHttpTransaction(private val authorizationClient: AuthorizationClientInternal) {

    /** Throws an [IntuitIdentityException] naming the challenge's error when the response rejected the access token. */
    fun handleResponseError(httpStatusCode: Int, responseHeaders: Map<String, List<String>>?) {
        val header = bearerChallengeHeader(httpStatusCode, responseHeaders) ?: return
        val attributes = WwwAuthenticateHeaderParser.parse(header).challenges.firstOrNull()?.attributeNameValuePairs.orEmpty()
        throw IntuitIdentityException(
            message = "The access token of ${authorizationClient._offeringId} was rejected: " +
                (attributes["error_description"] ?: attributes["error"] ?: header)
        )
    }

    companion object {
        fun hasAuthorizationFailureResponse(httpStatusCode: Int, responseHeaders: Map<String, List<String>>?): Boolean =
            bearerChallengeHeader(httpStatusCode, responseHeaders) != null

        private fun bearerChallengeHeader(httpStatusCode: Int, responseHeaders: Map<String, List<String>>?): String? {
            if (httpStatusCode != 401) return null
            return responseHeaders.orEmpty().entries
                .filter { it.key.equals("WWW-Authenticate", ignoreCase = true) }
                .flatMap { it.value }
                .firstOrNull { WwwAuthenticateHeaderParser.isHeaderLikelyToBeBearerTokenWwwAuthenticateFormatted(it) }
        }
    }
}
