/*
 * Builds the web sign-in request for a partner. It activates the client when required, saves a
 * random UUID state token as lastSignInStateToken, and gets a cached or fresh risk profile. The
 * configuration utility then assembles the URL, which is returned with the redirect scheme.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityWrappedException
import com.intuit.identity.WebSignInRequest
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClient
import java.util.UUID

@Throws(IntuitIdentityException::class)
internal suspend fun AuthorizationClient.retrievePartnerSignInUrlInternal(
    partnerId: String,
    allowSignUp: Boolean,
    extraParameters: Map<String, String> = emptyMap(),
) : WebSignInRequest {

    try {
        // Require activation
        if (isActivationRequiredInternal) {
            httpClientInternal.activateClient()
        }

        // A missing client id, even after activation, ends the flow here with an
        // IntuitIdentityException.
        val clientId = secureDataInternal.clientId ?: throw IntuitIdentityException(message = "Invalid authorization state")

        val signInStateToken = UUID.randomUUID().toString()
        // Each call overwrites the saved token, so the state check in
        // signInWithPartnerSignInResponseUrlInternal accepts only the latest URL's response.
        lastSignInStateToken = signInStateToken

        val profileResult = riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.RETRIEVE_PARTNER_SIGN_IN_URL)
        // The profiler session id is passed only when profiling reported no error; otherwise null
        // is passed.
        val signInUrl = configurationUtilInternal.getPartnerSignInUrl(
            partnerId,
            offeringId,
            clientId,
            scopes,
            signInStateToken,
            profileResult.sessionId.takeIf { profileResult.error == null },
            allowSignUp,
            extraParameters,
            uniqueIdentifier
        )

        return WebSignInRequest(signInUrl, configurationUtilInternal.redirectUrlScheme)

    } catch (ex: IntuitIdentityException) {
        // Library exceptions pass through unchanged; only other exceptions are wrapped below.
        throw ex
    } catch (ex: Exception) {
        // Wrap any other exception
        throw IntuitIdentityWrappedException(ex)
    }
}
