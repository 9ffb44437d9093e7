/*
 * Translates internal sign-in, sign-up, FIDO and sign-out events into the client's public identity
 * events, so listeners only see SignIn results and SignedOut. Failures, bailouts, back presses and
 * cancels all become a canceled sign-in. Successes become a successful sign-in carrying the
 * current user. A completed sign-out becomes SignedOut, and any other event is only logged at
 * debug level.
 */
package com.intuit.identity

import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import kotlinx.coroutines.flow.FlowCollector

/**
 * This class is responsible for handling internal broadcasts and re-broadcasting higher level flow
 * events.
 */
internal class IdentityEventCollector(private val client: IdentityClient) : FlowCollector<InternalEvent> {

    override suspend fun emit(value: InternalEvent) {
        when (value) {
            is InternalEvent.SignIn.Failure,
            is InternalEvent.SignUp.Bailout,
            is InternalEvent.Fido.Challenge.FailureSignOut ->
                client._identityEvents.emit(IdentityEvent.SignIn(SignInUpResult.Canceled))

            is InternalEvent.SignIn.Success,
            is InternalEvent.SignUp.Success,
            is InternalEvent.Fido.Challenge.Passed -> {
                // A success event can arrive with no stored user, and that case is reported as a
                // sign-out rather than as a Success without a user.
                val user = client.getCurrentUser()

                if (user != null) {
                    client._identityEvents.emit(
                        IdentityEvent.SignIn(
                            SignInUpResult.Success(user)
                        )
                    )
                } else {
                    // The metric records the concrete event class name, so the three kinds of
                    // success event can be told apart.
                    MetricsEventBroadcaster.broadcastEvent(
                        MetricsEventName.SIGN_IN_FAILURE.value,
                        mapOf(
                            MetricsAttributeName.INTERNAL_EVENT_TYPE to value::class.java.name,
                            MetricsAttributeName.ERROR_DESCRIPTION to client.context.getString(R.string.intuit_identity_user_null_after_signed_in)
                        ),
                        client.configuration.assetAlias.value,
                        true
                    )
                    client._identityEvents.emit(IdentityEvent.SignedOut)
                }
            }

            is InternalEvent.SignIn.BackButton,
            is InternalEvent.SignIn.Cancel,
            is InternalEvent.SignUp.BackButton,
            is InternalEvent.SignUp.Cancel ->
                client._identityEvents.emit(IdentityEvent.SignIn(SignInUpResult.Canceled))

            is InternalEvent.SignOutCompleted ->
                client._identityEvents.emit(IdentityEvent.SignedOut)

            else -> Logger.getInstance().logDebug("Received Event $value")
        }
    }
}
