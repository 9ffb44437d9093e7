/*
 * Routes each internal sign-in/up result to the suspended caller. If the continuation is no longer
 * active, the receiver is cancelled. A request to switch to sign-in or sign-up starts that flow
 * and leaves the continuation waiting. Any other result is mapped to a public SignInUpResult,
 * after which the receiver is cancelled and the continuation is resumed.
 */
package com.intuit.identity

import com.intuit.identity.internal.signinup.SignInUpResultInternal
import com.intuit.identity.internal.signinup.SignInUpResultReceiver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SignInUpResultHandler(
    private val continuation: CancellableContinuation<SignInUpResult>,
    private val client: IdentityClient,
    private val userIdentifierSet: UserIdentifierSet,
) {

    suspend operator fun invoke(
        resultReceiver: SignInUpResultReceiver,
        result: SignInUpResultInternal
    ) {
        if (!continuation.isActive) {
            resultReceiver.onCancel()
        } else {
            if (result is SignInUpResultInternal.SignInRequested) {
                client.startSignInUp(client.getSignInConfiguration(userIdentifierSet))

            } else if (result is SignInUpResultInternal.SignUpRequested) {
                client.startSignInUp(client.getSignUpConfiguration(result.flowType, result.prefillAccountIdentifier))

            } else {
                val signInUpResult = when (result) {
                    is SignInUpResultInternal.Success -> {
                        // Success is reported only if a current user exists; otherwise the result
                        // becomes Failed with a signed-out exception.
                        client.getCurrentUser()?.let {
                            SignInUpResult.Success(it)
                        } ?: SignInUpResult.Failed(
                            IntuitIdentityUserSignedOutException(client.authorizationClient.contextInternal)
                        )
                    }
                    is SignInUpResultInternal.Failed -> SignInUpResult.Failed(result.exception)
                    else -> SignInUpResult.Canceled
                }

                resultReceiver.onCancel()

                continuation.resume(signInUpResult)
            }
        }
    }
}
