/*
 * Starts sign-up from a SignUpRequired result, passing its next-step data with the SIGN_UP action;
 * any other result makes the cast throw.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse

internal fun PartnerSignInViewModel.signUpFromNextStep(result: IdentityProviderTokenResult) {
    signUp((result as IdentityProviderTokenResult.SignUpRequired).nextStepData, RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP)
}
