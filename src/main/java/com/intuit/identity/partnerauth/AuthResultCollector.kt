/*
 * Drives PartnerSignInActivity from each authentication result the view model's flow emits. A
 * result that needs a challenge takes an option route and identity-provider options from its
 * federation next step. It then broadcasts a federation metric with them, hides the progress bar
 * and swaps in an evaluate-auth challenge fragment seeded with that result. A passed result only
 * asks the view model to create an account link if required, and any other result type is ignored.
 * The collector keeps no state of its own; everything it reads or changes goes through the
 * activity it was built with.
 */
package com.intuit.identity.partnerauth

import android.view.View
import com.intuit.identity.IdentityProviderOption
import com.intuit.identity.OptionRoute
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepType
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.IdentityProviderResult
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext
import kotlinx.coroutines.flow.FlowCollector

internal class AuthResultCollector(private val activity: PartnerSignInActivity) :
    FlowCollector<AuthResult> {
    override suspend fun emit(authResult: AuthResult) {
        if (authResult is AuthResult.ChallengeRequired) {
            // Defaults of Intuit route and no options are what the metric reports when the next
            // step is missing or of an unlisted type.
            var optionRoute: OptionRoute = OptionRoute.Intuit
            var idpOptions: List<IdentityProviderOption>? = null
            // A null federationNextStep makes this subject null, so it falls into the else branch
            // and the defaults stand.
            when (authResult.federationNextStep?.federationNextStepType) {
                SignInFederationNextStepType.Intuit -> {
                    optionRoute = OptionRoute.Intuit
                }

                // Only this branch calls cancelFlow; the metric broadcast and fragment replacement
                // below still run after it.
                SignInFederationNextStepType.IdentityProviderOnly -> {
                    optionRoute = OptionRoute.IdentityProvider
                    idpOptions =
                        activity.identityClient.createIdentityProviderOptions(authResult.federationNextStep.identityProviderOptions)
                    activity.viewModel.cancelFlow(
                        optionRoute = optionRoute,
                        options = idpOptions
                    )
                }

                // Both Intuit and identity providers are offered, so options are built for the
                // metric but the flow is not cancelled.
                SignInFederationNextStepType.IntuitOrIdentityProvider -> {
                    optionRoute = OptionRoute.IntuitOrIdentityProvider
                    idpOptions =
                        activity.identityClient.createIdentityProviderOptions(authResult.federationNextStep.identityProviderOptions)
                }

                else -> {}
            }
            // Reports RequireUI as the result, with the route and options chosen above, so the
            // when block must run before this call.
            MetricsIdentityProvider.broadcastEvent(
                objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                identityProvider = activity.viewModel.identityProvider,
                intuitBaggage = activity.identityClient.intuitBaggage,
                eventAttributes = mapOf(
                    MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                ),
                offeringId = activity.identityClient.configuration.assetAlias.value,
                timedMeasurement = activity.timedMeasurement,
                linkDisclosureBehavior = activity.viewModel.linkDisclosureBehavior,
                optionRoute = optionRoute,
                options = idpOptions,
                intuitFeatureName = activity.viewModel.intentFeatureName.text,
                signInFlow = activity.viewModel.signInFlow,
                screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                eventProvider = activity.viewModel.eventProvider,
                expType = activity.viewModel.expType,
                federationServiceAPIVersion = activity.federationServiceAPIVersion
            )

            // The progress bar is hidden before the challenge screen is shown.
            activity.viewBinding.progressBar.visibility = View.GONE
            // Replaces whatever fragment fills the container, and commit schedules the transaction
            // rather than running it at once. The received result is passed as the initial
            // evaluation, so the fragment starts from it instead of fetching a new one.
            activity.supportFragmentManager.beginTransaction().replace(
                R.id.authorization_client_activity_fragment_container,
                EvaluateAuthChallengeFragment.newInstance(
                    config = EvaluateAuthChallengeFragment.Config(
                        targetAal = null,
                        policies = null,
                        updatePasswordFlow = UpdatePasswordFlow.SIGN_IN,
                        evaluateAuthContext = EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                        initialEvaluateAuthResult = authResult,
                        accountIdentifier = null,
                        accountExclusionFilter = null,
                        legalPrivacyTextResId = null
                    )
                )
            ).commit()
        } else if (authResult is AuthResult.Passed) {
            // A passed result skips the challenge UI entirely and shows no fragment here.
            activity.viewModel.createAccountLinkIfRequired()
        }
    }
}
