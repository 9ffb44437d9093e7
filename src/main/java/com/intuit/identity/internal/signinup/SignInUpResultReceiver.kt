/*
 * Turns the identity client's internal event stream into sign-in and sign-up outcomes and hands
 * each one to a callback. Collection starts as soon as an instance is built and runs in the given
 * scope. It stops only when onCancel cancels the job or that scope ends. Events are handled one at
 * a time, so the next event is not mapped until onResult returns.
 */
package com.intuit.identity.internal.signinup

import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SignInUpResultReceiver(
    identityClient: IdentityClient,
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    private val onResult: suspend SignInUpResultReceiver.(state: SignInUpResultInternal) -> Unit
) {

    private val job: Job
    fun onCancel() {
        job.cancel()
    }

    init {
        job = coroutineScope.launch {
            // Both flows map success and cancel the same way. A back press also counts as cancel,
            // and a sign-up bailout becomes a failure wrapping a new exception. Events not listed
            // are ignored.
            identityClient.internalEvents.collect { event ->
                when (event) {
                    is InternalEvent.SignIn.Success -> onResult(SignInUpResultInternal.Success)
                    is InternalEvent.SignUp.Success -> onResult(SignInUpResultInternal.Success)
                    is InternalEvent.SignIn.Failure ->
                        onResult(
                            SignInUpResultInternal.Failed(
                                event.exception
                            )
                        )

                    is InternalEvent.SignUp.Bailout -> onResult(
                        SignInUpResultInternal.Failed(
                            IntuitIdentityInternalException(message = "Bailout")
                        )
                    )

                    is InternalEvent.SignIn.SignUpRequested -> onResult(
                        SignInUpResultInternal.SignUpRequested(
                            event.flowType, event.prefillAccountIdentifier
                        )
                    )

                    is InternalEvent.SignUp.SignInRequested -> onResult(
                        SignInUpResultInternal.SignInRequested
                    )

                    is InternalEvent.SignUp.Cancel -> onResult(SignInUpResultInternal.Canceled)
                    is InternalEvent.SignIn.Cancel -> onResult(SignInUpResultInternal.Canceled)
                    is InternalEvent.SignUp.BackButton -> onResult(SignInUpResultInternal.Canceled)
                    is InternalEvent.SignIn.BackButton -> onResult(SignInUpResultInternal.Canceled)
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }
}
