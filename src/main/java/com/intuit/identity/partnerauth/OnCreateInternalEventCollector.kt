/*
 * Turns internal sign-in and sign-up events into view model actions. A successful sign-in or
 * sign-up triggers account linking if required, and a request to switch between sign-in and
 * sign-up shows the other fragment. Any other event is ignored.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.InternalEvent
import kotlinx.coroutines.flow.FlowCollector

internal class OnCreateInternalEventCollector(private val activity: PartnerSignInActivity) :
    FlowCollector<InternalEvent> {
    override suspend fun emit(event: InternalEvent) {
        if (event is InternalEvent.SignIn.Success) {
            activity.viewModel.createAccountLinkIfRequired()
        } else if (event is InternalEvent.SignUp.Success) {
            activity.viewModel.createAccountLinkIfRequired()
        } else if (event is InternalEvent.SignUp.SignInRequested) {
            activity.viewModel.showSignInFragment()
        } else if (event is InternalEvent.SignIn.SignUpRequested) {
            activity.viewModel.showSignUpFragment()
        }
    }
}
