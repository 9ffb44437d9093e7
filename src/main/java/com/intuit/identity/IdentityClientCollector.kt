package com.intuit.identity

import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns the sign-in screens' internal events into the [IdentityEvent]s the app observes through
 * [IdentityClient.identityEvents]: a completed sign-in or sign-up, a failed sign-in, a cancel,
 * and a finished sign-out.
 */
internal fun identityClientCollector(identityClient: IdentityClient) = FlowCollector<InternalEvent> { event ->
    val identityEvent = when (event) {
        is InternalEvent.SignIn.Success, is InternalEvent.SignUp.Success ->
            identityClient.getCurrentUser()?.let { IdentityEvent.SignIn(SignInUpResult.Success(it)) }
        is InternalEvent.SignIn.Failure -> IdentityEvent.SignIn(SignInUpResult.Failed(event.exception))
        InternalEvent.SignIn.Cancel, InternalEvent.SignUp.Cancel -> IdentityEvent.SignIn(SignInUpResult.Canceled)
        InternalEvent.SignOutCompleted -> IdentityEvent.SignedOut
        else -> null
    }
    identityEvent?.let { identityClient._identityEvents.emit(it) }
}
