package com.intuit.spc.authorization.ui.challenge.phoneproofing

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton

import com.intuit.identity.common.Country
import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengePhoneProofingBinding
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.GraphQLVerifySession
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import kotlinx.parcelize.Parcelize

/**
 * The fragment for the challenge in the authorization handshake where the end-user will provide a phone number on
 * which to deliver a one-time password over SMS. The fragment spawns a
 * [OneTimePasswordChallengeFragment] to accept and validate the SMS OOW challenge code.
 */
class PhoneProofingChallengeFragment :
    BaseChallengeWithSubChallengesFragment<PhoneProofingChallengeFragment.Config>(),
    PhoneInputDelegate {

    /**
     * The view binding generated for [initialChallengeLayout].
     */
    private var _viewBinding: FragmentChallengePhoneProofingBinding? = null

    /**
     * A reference to the [OneTimePasswordChallengeFragment] that will accept and validate the SMS OOW challenge code.
     */
    private var smsOowChallengeFragment: OneTimePasswordChallengeFragment? = null

    /**
     * The layout resource ID of the initial challenge associated with this fragment.
     */
    override val initialChallengeLayout: Int = R.layout.fragment_challenge_phone_proofing

    /**
     * The [view binding][viewBinding] of this fragment, which can be accessed between [onViewCreated] and
     * [onDestroyView].
     */
    private val viewBinding: FragmentChallengePhoneProofingBinding
        get() = _viewBinding!!

    /**
     * The [metrics context][MetricsContext] for this screen.
     */
    private val metricsContext: MetricsContext by lazy {
        // Built on first access, not at construction, so authorizationClient and
        // additionalScreenAttributes are read only once the screen first reports a metric.
        MetricsContext(
            MetricsScreenId.PHONE_PROOFING.value,
            authorizationClient.offeringId,
            additionalScreenAttributes
        )
    }

    /**
     * @inheritDoc
     *
     * Initialize the view and the phone number input view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup the main controls.
        super.onViewCreated(view, savedInstanceState)
        // Must follow super.onViewCreated, which is expected to inflate initialChallengeView; the
        // !! throws if that view is still absent.
        _viewBinding = FragmentChallengePhoneProofingBinding.bind(initialChallengeView!!)

        // Report the screen load only when the screen is not being restored.
        if (savedInstanceState == null) {
            // A restored screen (for example after rotation) already reported its load, so
            // reporting again would double-count it.
            metricsContext.broadcastScreenLoaded()
        }

        // Initialize the phone input view.
        val context = requireContext()
        // Throws if SMS_COUNTRIES is empty or if its first code has no matching Country. With the
        // current list this selects "US".
        val country = PhoneInputUtil.countryFromIso2Code(context, SMS_COUNTRIES.first())!!
        val phoneInputView = viewBinding.phoneInputView
        phoneInputView.setDelegate(this)
        phoneInputView.setRequired(true)
        phoneInputView.setMessagingRateTextDisplayed(false)
        // The number is only collected here; proof of ownership comes from the one-time password
        // sub-challenge, not from the input view.
        phoneInputView.setVerificationAllowed(false)

        // Configure the list of SMS country codes.
        phoneInputView.setAppDefinedAllowedCountryIso2Codes(SMS_COUNTRIES)

        // Pre-select the first supported SMS country.
        phoneInputView.selectCountry(country)

        // Configure the screen & offering ID.
        phoneInputView.setScreenId("Phone Proofing")
        // Tags the input view's own analytics with the same offering as metricsContext.
        phoneInputView.setOfferingId(offeringId)

        viewBinding.continueButton.setOnClickListener {
            // The button stays disabled until phoneNumberChanged reports a valid number, so this
            // only runs with valid input.
            startSmsOowChallenge()
        }
    }

    /**
     * @inheritDoc
     *
     * Cleanup the view binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // After this the viewBinding getter throws, so no callback may touch the views once the
        // view is destroyed.
        _viewBinding = null
    }

    /**
     * @inheritDoc
     *
     * Propagate the result.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // The sub-challenge type is ignored; any pass of the nested one-time password step
        // completes this challenge.
        notifyChallengePassed()
    }

    /**
     * @inheritDoc
     *
     * Stay on this screen by invoking [setContinueButtonEnabled] to re-enable the button and removing the SMS OOW
     * challenge fragment.
     */
    override fun onSubChallengeFailed() {
        // Re-enabled so the user can correct the number and start a new attempt.
        setContinueButtonEnabled(true)
        removeSubChallengeFragment()
    }

    /**
     * @inheritDoc
     *
     * Propagate the [additionalChallenge].
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    /**
     * @inheritDoc
     *
     * Enable the continue button if the phone number is valid; disable if not.
     */
    override fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String) {
        setContinueButtonEnabled(isValid)
    }

    /**
     * @inheritDoc
     *
     * Broadcast field focus out event.
     */
    override fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean) {
        metricsContext.broadcastFieldFocusOut(
            fieldElementId = "Phone Proofing Edit Phone",
            isFieldNotEmpty = text.isNotEmpty(),
            wasAutoFilled = wasAutoFilled
        )
    }

    /**
     * @inheritDoc
     *
     * Treat the events similarly to how the continue button is treated.
     */
    override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean {
        // Only a valid number starts the sub-challenge, matching the continue button's enabled
        // state; returning false leaves the editor action unhandled.
        if (viewBinding.phoneInputView.isValid()) {
            startSmsOowChallenge()
            return true
        }

        return false
    }

    /**
     * @inheritDoc
     *
     * Broadcast back tap event.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        // The base handling runs before the tap is reported.
        super.backButtonClicked(backButton)

        metricsContext.broadcastTap("Cancel")
    }

    /**
     * Start authenticating the phone number with an SMS OOW challenge.
     */
    private fun startSmsOowChallenge() {
        // Show the SMS OOW challenge in a nested fragment.
        setContinueButtonEnabled(false)
        // The formatted national number is shown to the user as the masked destination of the
        // code.
        val phoneNumber = viewBinding.phoneInputView.getFormattedNationalNumber()

        val smsOowConfirmationType = SmsOowConfirmationType()
        smsOowConfirmationType.maskedDestination = phoneNumber

        // Create a session containing the SMS OOW confirmation type and disable resending feature.
        val verifierSession = GraphQLVerifySession(
            confirmationEntryType = smsOowConfirmationType,
        )

        // With BackOut, editing the number returns to this screen; resend is off, so a new code
        // means starting again from here.
        val smsOowConfiguration = OneTimePasswordChallengeFragment.Config(
            capableChallengeHandler = verifierSession,
            editBehaviour = EditBehaviour.BackOut,
        )
        // A fresh instance is created on every start; disabling the button first keeps repeated
        // taps from adding more.
        smsOowChallengeFragment = OneTimePasswordChallengeFragment.newInstance(smsOowConfiguration)
        addSubChallengeFragment(smsOowChallengeFragment!!)
    }

    /**
     * Adjusts the state of the continue button.
     *
     * @param shouldEnable Whether the button should be enabled.
     */
    private fun setContinueButtonEnabled(shouldEnable: Boolean) {
        viewBinding.continueButton.isEnabled = shouldEnable
    }

    /**
     * The factory and support types for [PhoneProofingChallengeFragment].
     */
    companion object {

        /**
         * A list of two-char country ISO codes for which it is allowed to send the OTT to for verification of phone
         * number via SMS.
         */
        private val SMS_COUNTRIES = listOf("US")

        /**
         * Create & configure a new [PhoneProofingChallengeFragment] instance.
         *
         * @param config The configuration for the new phone proofing challenge.
         *
         * @return New [PhoneProofingChallengeFragment] instance.
         */
        fun newInstance(config: Config): PhoneProofingChallengeFragment {
            return PhoneProofingChallengeFragment().apply {
                // The config is assigned before the fragment is attached, so it is ready when the
                // view is created.
                fragmentConfig = config
            }
        }
    }

    /**
     * The configuration for a [PhoneProofingChallengeFragment]. It currently contains no parameters.
     */
    @Parcelize
    class Config : Parcelable
}
