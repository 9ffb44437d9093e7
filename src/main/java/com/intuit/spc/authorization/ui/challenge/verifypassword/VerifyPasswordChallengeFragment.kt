/*
 * Runs the password-verification step of an authorization challenge flow: it collects a password,
 * sends it to a view model, and reports the outcome back through the base challenge fragment. The
 * optional identifier, legal text, forgot-password link and secondary-challenge button are all set
 * up from the Config in onViewCreated. The Continue button and the keyboard Go action both call
 * onContinue, which starts a timed performance interaction and then asks the view model to verify
 * the password. The LiveData observers end that interaction as success or failure, route the
 * result onward, and disable controls while a call runs.
 */
package com.intuit.spc.authorization.ui.challenge.verifypassword

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.custom.widget.TypeFacedEditText
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.common.provideViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeVerifyPasswordBinding
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import kotlinx.parcelize.Parcelize

class VerifyPasswordChallengeFragment : BaseChallengeFragment<VerifyPasswordChallengeFragment.Config>() {

    /**
     * Parcelable settings read through fragmentConfig. A null accountIdentifier hides the
     * identifier and a null legalPrivacyTextResId hides the legal layout. The secondary challenge
     * button appears only when secondaryChallenge has a non-empty value.
     */
    @Parcelize
    data class Config(
        val optionId: String? = null,
        val accountIdentifier: AccountIdentifier?,
        val legalPrivacyTextResId: Int?,
        val forgotPasswordGoesToAccountRecovery: Boolean,
        val useClientCredentials: Boolean,
        val secondaryChallenge: ChallengeOption? = null
    ) : Parcelable

    /**
     * Built lazily on first access, so fragmentConfig and metricsContext must already be usable
     * when onViewCreated first touches viewModel.
     */
    internal val viewModel by provideViewModel { VerifyPasswordChallengeViewModel(identityClient, fragmentConfig.useClientCredentials, metricsContext) }
    override val fragmentLayout: Int = R.layout.fragment_challenge_verify_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every emission, whatever the result, first closes the VerifyPassword interaction as
        // SUCCESS; failures are reported separately through the error observer below.
        viewModel.passwordCallCompleted.observe(viewLifecycleOwner) { result ->
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                interactionName = IntuitIdentityPerformanceInteractionType.VerifyPassword.withPrefix,
                status = InteractionStatus.SUCCESS
            )
            when (result) {
                // A null result is treated the same as Passed, and any result type not listed here
                // is ignored.
                null, is AuthResult.Passed -> notifyChallengePassed(AuthChallenge.PASSWORD)
                is AuthResult.ChallengeRequired -> notifyAdditionalChallengeRequired(
                    AdditionalChallenge.PostAuthPasswordChallenge(result)
                )
                else -> {}
            }
        }

        FragmentChallengeVerifyPasswordBinding.bind(view).apply {

            configureIdentifierAndDescription(this)

            configureLegalPrivacyText(this)

            configureForgotPasswordLayout(this)

            configureSecondaryChallenge(this)

            passwordEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Checking first means the observer on passwordFieldError is not re-triggered with
                // null on every keystroke once the error is already cleared.
                override fun afterTextChanged(s: Editable?) {
                    // Clear the password error once the user edits the field
                    if (viewModel.passwordFieldError.value != null) {
                        viewModel.passwordFieldError.value = null
                    }
                }
            })

            passwordEditText.setOnFocusOutTextChangedListener(object : TypeFacedEditText.OnFocusOutTextChangedListener {
                override fun onFocusOutTextChanged(editText: EditText, text: CharSequence?, hasMode: Boolean) {
                    // Only whether the field has text is sent, never the password itself.
                    metricsContext.broadcastFieldFocusOut("Password", !text.isNullOrEmpty(), hasMode)
                }
            })

            // Returning true consumes only the Go action; any other action returns false and is
            // handled by the default editor behaviour.
            passwordEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onContinue(this)
                    true
                } else false
            }

            continueButton.setOnClickListener { onContinue(this) }

            // The password field stays editable while a call is in progress; only these three
            // controls are disabled.
            viewModel.isInProgress.observe(viewLifecycleOwner) { isInProgress ->
                continueButton.isEnabled = !isInProgress
                secondaryChallengeButton.isEnabled = !isInProgress
                forgotPasswordTextView.isEnabled = !isInProgress
            }

            // The value is a string resource id, and null removes the field error.
            viewModel.passwordFieldError.observe(viewLifecycleOwner) { errorResId ->
                passwordEditText.error = errorResId?.let { getString(it) }
            }

            // A null error is ignored. A non-null error ends the interaction as FAILURE and shows
            // a dialog, and errorDismissed is called once the user dismisses it.
            viewModel.error.observe(viewLifecycleOwner) { error ->
                if (error != null) {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                        interactionName = IntuitIdentityPerformanceInteractionType.VerifyPassword.withPrefix,
                        status = InteractionStatus.FAILURE
                    )
                    showCancelableDialog(
                        title = getString(R.string.intuit_identity_default_error),
                        message = error.localizedMessage
                    ) {
                        viewModel.errorDismissed()
                    }
                }
            }
        }
    }

    /**
     * The timed interaction starts before verifyPassword so that the observers on
     * passwordCallCompleted and error have a started interaction to complete.
     */
    private fun onContinue(viewBinding: FragmentChallengeVerifyPasswordBinding) {
        authorizationClientActivityInteraction.dismissKeyboard()
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.VerifyPassword.withPrefix
        )
        viewModel.verifyPassword(
            password = viewBinding.passwordEditText.text.toString(),
            optionId = fragmentConfig.optionId
        )
    }

    /**
     * One flag drives both the label and the tap action, so the text and behaviour always match.
     * When recovery is off, the link reads as signing in a different way and a tap fails this
     * challenge.
     */
    private fun configureForgotPasswordLayout(viewBinding: FragmentChallengeVerifyPasswordBinding) {
        if (!fragmentConfig.forgotPasswordGoesToAccountRecovery) {
            viewBinding.forgotPasswordTextView.setText(R.string.intuit_identity_sign_in_a_different_way)
        }
        viewBinding.forgotPasswordTextView.setOnClickListener {
            // The same tap metric is sent on both branches.
            metricsContext.broadcastTap("Forgot User ID/Password")
            if (fragmentConfig.forgotPasswordGoesToAccountRecovery) {
                // Recovery starts from the username held by authorizationClient, not from anything
                // typed on this screen.
                startAccountRecovery(
                    userId = authorizationClient.username,
                    startWithPii = false,
                    identifierFirst = false
                )
            } else {
                notifyChallengeFailed()
            }
        }
    }

    /**
     * Without a resource id the whole legal block is hidden; otherwise the resolved string is
     * passed to configureLegalLinks along with both text views.
     */
    private fun configureLegalPrivacyText(viewBinding: FragmentChallengeVerifyPasswordBinding) {
        val legalPrivacyTextResId: Int? = fragmentConfig.legalPrivacyTextResId
        if (legalPrivacyTextResId == null) {
            viewBinding.legalText.legalPrivacyLayout.visibility = View.GONE
        } else {
            configureLegalLinks(
                viewBinding.legalText.legalPrivacyTv,
                viewBinding.legalText.updatedOnTextView,
                getString(legalPrivacyTextResId)
            )
        }
    }

    /**
     * With no identifier, the text view is removed from layout instead of being left empty.
     */
    private fun configureIdentifierAndDescription(viewBinding: FragmentChallengeVerifyPasswordBinding) {
        val accountIdentifier: AccountIdentifier? = fragmentConfig.accountIdentifier
        if (accountIdentifier != null) {
            viewBinding.identifierTextView.text = accountIdentifier.identifier
        } else {
            viewBinding.identifierTextView.visibility = View.GONE
        }
    }

    /**
     * The early return covers both a null option and an empty value, which is what makes the
     * non-null assertions below hold.
     */
    private fun configureSecondaryChallenge(viewBinding: FragmentChallengeVerifyPasswordBinding) {
        if (fragmentConfig.secondaryChallenge?.value.isNullOrEmpty()) return
        viewBinding.secondaryChallengeLayout.visibility = View.VISIBLE
        viewBinding.secondaryChallengeButton.apply {
            // For a type other than SMS, voice or email OTP, the button is shown with no text.
            text = when (fragmentConfig.secondaryChallenge!!.type) {
                AuthChallenge.SMS_OTP -> getString(R.string.intuit_identity_verify_password_secondary_challenge_as_sms_otp_button_text)
                AuthChallenge.VOICE_OTP -> getString(R.string.intuit_identity_verify_password_secondary_challenge_as_voice_otp_button_text)
                AuthChallenge.EMAIL_OTP -> getString(R.string.intuit_identity_verify_password_secondary_challenge_as_email_otp_button_text)
                else -> null
            }
            setOnClickListener {
                // The tap metric depends on the challenge type, but notifyChallengeSelected is
                // called for every type, including ones with no metric.
                when (fragmentConfig.secondaryChallenge!!.type) {
                    AuthChallenge.SMS_OTP -> metricsContext.broadcastTap("Send SMS Instead")
                    AuthChallenge.VOICE_OTP -> metricsContext.broadcastTap("Send Voice Instead")
                    AuthChallenge.EMAIL_OTP -> metricsContext.broadcastTap("Send Email Instead")
                    else -> {}
                }
                notifyChallengeSelected(fragmentConfig.secondaryChallenge)
            }
        }
    }

    /**
     * Created on first use, which can be during view model construction. The screen attributes
     * come from additionalScreenAttributes at that moment.
     */
    internal val metricsContext: MetricsContext by lazy {
        MetricsContext(
            screenId = MetricsScreenId.INPUT_PASSWORD.value,
            offeringId = authorizationClient.offeringId,
            screenAttributes = additionalScreenAttributes
        )
    }

    companion object {
        /**
         * Sets fragmentConfig on a fresh instance before it is attached; the other methods in this
         * fragment read it through fragmentConfig.
         */
        fun newInstance(config: Config) = VerifyPasswordChallengeFragment().apply {
            fragmentConfig = config
        }
    }
}
