/*
 * Shows a consent prompt whose title, body and button texts come from the Config string resources,
 * and turns the user's answer into a challenge result. Taps are forwarded to the view model. The
 * fragment observes the view model's consented and declined events in onCreate, and its progress,
 * enabled and error state in onViewCreated. Config must be set through newInstance before the lazy
 * metrics context or view model is first read, since both use fragmentConfig. An agree tap starts
 * a timed AcceptConsent interaction, which is completed as a success on consent or as a failure on
 * error.
 */
package com.intuit.spc.authorization.ui.challenge.consent

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.StringRes
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.provideViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeConsentBinding
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import kotlinx.parcelize.Parcelize

internal class ConsentChallengeFragment : BaseChallengeFragment<ConsentChallengeFragment.Config>() {

    /**
     * The four StringRes fields are resolved with getString in onViewCreated, while consentType
     * and sendPostAuthChallengesHeader are handed to the view model.
     */
    @Parcelize
    internal data class Config(
        val consentType: ConsentType,
        val consentId: String,
        @StringRes val titleResId: Int,
        @StringRes val messageResId: Int,
        @StringRes val agreeResId: Int,
        @StringRes val declineResId: Int,
        val sendPostAuthChallengesHeader: Boolean
    ) : Parcelable

    override val fragmentLayout = R.layout.fragment_challenge_consent

    // Lazy because the fragment config is only available after the fragment has been created.
    private val metricsContext by lazy {
        MetricsContext(
            MetricsScreenId.COLLECT_CONSENT.value,
            authorizationClient.offeringId,
            additionalScreenAttributes + mapOf(MetricsAttributeName.CONSENT_ID to fragmentConfig.consentId)
        )
    }

    /**
     * Built on first access from authorizationClient and the config; reading metricsContext here
     * also initializes that lazy value if nothing has touched it yet.
     */
    private val viewModel: ConsentChallengeViewModel by provideViewModel {
        ConsentChallengeViewModel(
            authorizationClient.httpClientInternal,
            fragmentConfig.consentType,
            fragmentConfig.sendPostAuthChallengesHeader,
            metricsContext
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment itself as lifecycle owner, so this registration happens once
        // per fragment instance rather than once per created view.
        viewModel.consented.observe(this) {
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                IntuitIdentityPerformanceInteractionType.AcceptConsent.withPrefix,
                InteractionStatus.SUCCESS
            )
            // The timed interaction is completed first, then the challenge is reported as passed.
            notifyChallengePassed(AuthChallenge.CONSENT_7216_TY18)
        }

        viewModel.declined.observe(this) {
            // Declining sends no request, so the challenge fails at once.
            notifyChallengeFailed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentChallengeConsentBinding.bind(view)) {
            titleTextView.text = getString(fragmentConfig.titleResId)
            bodyTextView.text = getString(fragmentConfig.messageResId)
            agreeButton.text = getString(fragmentConfig.agreeResId)
            declineTextView.text = getString(fragmentConfig.declineResId)

            // The timed interaction starts before agree() so that its duration covers the consent
            // request.
            agreeButton.setOnClickListener {
                metricsContext.broadcastTap("Agree Button")

                identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.AcceptConsent.withPrefix
                )

                viewModel.agree()
            }

            declineTextView.setOnClickListener {
                metricsContext.broadcastTap("Decline Button")
                viewModel.decline()
            }

            // While a request runs, the spinner replaces the agree button so it cannot be tapped
            // again, but decline stays visible and follows isInteractionEnabled.
            viewModel.isInProgress.observe(viewLifecycleOwner) { isInProgress ->
                progressBar.visibility = if (isInProgress) View.VISIBLE else View.GONE
                agreeButton.visibility = if (isInProgress) View.GONE else View.VISIBLE
            }

            // Both controls switch together, and agree() and decline() in the view model clear
            // this flag before acting.
            viewModel.isInteractionEnabled.observe(viewLifecycleOwner) { isEnabled ->
                agreeButton.isEnabled = isEnabled
                declineTextView.isEnabled = isEnabled
            }

            // Null values are skipped, while a non-null error marks the interaction failed and
            // opens a dialog whose dismissal calls viewModel.errorDismissed.
            viewModel.error.observe(viewLifecycleOwner) { error ->
                error?.let {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        IntuitIdentityPerformanceInteractionType.AcceptConsent.withPrefix,
                        InteractionStatus.FAILURE
                    )
                    showCancelableDialog(
                        getString(R.string.intuit_identity_default_error),
                        it.localizedMessage,
                        viewModel::errorDismissed
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Sets the config on the new instance before it is attached, which the lazy properties
         * depend on.
         */
        fun newInstance(config: Config) = ConsentChallengeFragment().apply { fragmentConfig = config }
    }
}
