package com.intuit.identity

import com.intuit.identity.internal.signinup.SignInUpResultReceiver
import com.intuit.identity.internal.signinup.SignUpSignInBaseConfiguration
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class IdentityClient {

    /**
     * Presents the sign in and sign up flow.
     *
     * @param initialExperience Selects whether the flow starts from the sign in or the sign up configuration.
     * @param identityProvider Only logged.
     * @param partnerIdToken Only logged.
     * @param intentFeatureName Only logged.
     * @param linkDisclosureBehavior Only logged.
     * @param userIdentifierSet Passed on to the sign in configuration.
     */
    private suspend fun internalPresentSignInUp(
            initialExperience: SignInUpExperience = SignInUpExperience.SignIn,
            identityProvider: IdentityProvider? = null,
            partnerIdToken: String? = null,
            intentFeatureName: IntentFeatureName? = null,
            linkDisclosureBehavior: LinkDisclosureBehavior? = null,
            userIdentifierSet: UserIdentifierSet? = null
    ): SignInUpResult {
        // userIdentifierSet and initialExperience are not logged.
        Logger.getInstance().logMethod(
            "identityProvider", identityProvider,
            "identityProviderDelegate", partnerIdToken,
            "intentFeatureName", intentFeatureName,
            "linkDisclosureBehavior", linkDisclosureBehavior,
        )

        val signInUpConfiguration: SignUpSignInBaseConfiguration = when (initialExperience) {
            SignInUpExperience.SignIn -> getSignInConfiguration(userIdentifierSet)
            // The sign up configuration takes no arguments, so userIdentifierSet is ignored on
            // this branch.
            SignInUpExperience.SignUp -> getSignUpConfiguration()
        }

        // Suspends until the result receiver delivers the outcome of the started flow.
        return suspendCancellableCoroutine { continuation ->
            val signInUpResultReceiver = SignInUpResultReceiver(this@IdentityClient) { result: SignInUpResult, _ ->
                continuation.resume(result)
            }
            // Registered before the flow starts, so cancelling the caller at any point also
            // cancels the receiver.
            continuation.invokeOnCancellation { signInUpResultReceiver.cancel() }
            // The flow starts only after the receiver and the cancellation handler exist, so an
            // early result still resumes the caller.
            startSignInUp(signInUpConfiguration)
        }
    }

}
