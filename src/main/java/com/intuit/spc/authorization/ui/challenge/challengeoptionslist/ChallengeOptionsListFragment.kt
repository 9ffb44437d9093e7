/*
 * Shows the challenge options from its Config as a list and, when one is picked by a tap or by
 * auto-selecting the primary option on first creation, maps it to a confirmation type and hosts a
 * matching sub-challenge fragment. A few types are handled in place instead: account recovery is
 * started directly, and the care option opens a help page. Sub-challenge results come back through
 * the BaseChallengeWithSubChallengesFragment overrides, which pass success upward or rebuild the
 * list after a failure. The `challenge` field holds the last chosen option, and
 * createOneTimePasswordChallengeFragment reads it, so it must be set before that call. The view
 * model's isFirstLoad flag controls whether the list offers skipping.
 */
package com.intuit.spc.authorization.ui.challenge.challengeoptionslist

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.intuit.identity.Logger
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeOptionsListBinding
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.mfa.data.AccountRecoveryConfirmationType
import com.intuit.spc.authorization.mfa.data.CareConfirmationType
import com.intuit.spc.authorization.mfa.data.CollectPasswordConfirmationType
import com.intuit.spc.authorization.mfa.data.CollectPhoneConfirmationType
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.IdentityConfirmationType
import com.intuit.spc.authorization.mfa.data.getSingleConfirmationTypeFromChallengeOption
import com.intuit.spc.authorization.mfa.data.PasskeyConfirmationType
import com.intuit.spc.authorization.mfa.data.PasswordInputConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.CollectContactInfoChallengeFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.ContactInfoField
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.VerificationType
import com.intuit.spc.authorization.ui.challenge.identityproofing.IdentityProofingChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.GoogleAuthenticatorSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.GraphQLVerifySession
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifySession
import com.intuit.spc.authorization.ui.challenge.passkey.PasskeyChallengeFragment
import com.intuit.spc.authorization.ui.challenge.phoneproofing.PhoneProofingChallengeFragment
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.verifypassword.VerifyPasswordChallengeFragment
import com.intuit.spc.authorization.ui.common.view.challengelist.ChallengeListViewDelegate
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import kotlinx.parcelize.Parcelize

/**
 * Acts as its own ChallengeListViewDelegate, so taps in the list arrive at onConfirmationSelected,
 * while sub-challenge outcomes arrive through the overrides near the end.
 */
class ChallengeOptionsListFragment : BaseChallengeWithSubChallengesFragment<ChallengeOptionsListFragment.Config>(), ChallengeListViewDelegate {

    companion object {
        /**
         * The config is assigned to fragmentConfig on the new instance rather than passed to a
         * constructor; fragmentConfig is read throughout, so it must be set before onViewCreated
         * runs.
         */
        fun newInstance(config: Config) =
            ChallengeOptionsListFragment().also {
                it.fragmentConfig = config
            }
    }

    @Parcelize
    data class Config(
        val challengeOptions: List<ChallengeOption>,
        val accountIdentifier: AccountIdentifier?,
        val useClientCredentials: Boolean,
        val forgotPasswordGoesToAccountRecovery: Boolean,
        val legalPrivacyTextResId: Int?,
        val selectPrimaryChallenge: Boolean = true,
        val logoId: Int? = null
    ) : Parcelable

    override val initialChallengeLayout: Int = R.layout.fragment_challenge_options_list

    /**
     * ViewModelProvider(this) scopes the model to this fragment, so isFirstLoad survives
     * configuration changes and view recreation rather than resetting with the view.
     */
    private val challengeOptionsListModel: ChallengeOptionsListModel by lazy {
        ViewModelProvider(this)[ChallengeOptionsListModel::class.java]
    }

    /**
     * Built lazily on first use and then shared by the screen-loaded, error and tap events, all
     * under the SECURITY_CHALLENGE screen id.
     */
    private val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.SECURITY_CHALLENGE.value, authorizationClient.offeringId, additionalScreenAttributes
        )
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; reading viewBinding outside that
     * window throws a NullPointerException.
     */
    private var _viewBinding: FragmentChallengeOptionsListBinding? = null
    private val viewBinding : FragmentChallengeOptionsListBinding
        get() {
            return _viewBinding!!
        }

    /**
     * Last selected option, assigned before any sub-challenge is built, because
     * createOneTimePasswordChallengeFragment derives the OTP challenge type from it.
     */
    var challenge: ChallengeOption? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to initialChallengeView, which is expected to be inflated from
        // initialChallengeLayout by the base class in super.onViewCreated; the !! fails if it is
        // missing.
        _viewBinding = FragmentChallengeOptionsListBinding.bind(initialChallengeView!!)
        // savedInstanceState is null only on first creation, so these metrics fire once rather
        // than again after a restore.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()

            // The passkey-qualified event uses a separate context under the SIGN_IN screen id, not
            // the security challenge context.
            if (fragmentConfig.challengeOptions.any { it.type == AuthChallenge.PASSKEY }) {
                MetricsContext(MetricsScreenId.SIGN_IN.value, authorizationClient.offeringId).broadcastAppSessionEvent(
                    MetricsEventName.PASSKEY_QUALIFIED
                )
            }

            // Care-only means exactly one option, of type CARE; an empty list or several options
            // give false because singleOrNull returns null.
            if (isCareOnlyChallengeOption()) {
                // Log Error to metrics
                metricsContext.broadcastError(
                    MetricsEventName.SECURITY_CHALLENGE,
                    MetricsEventBroadcaster.getErrorDomain(javaClass.`package`),
                    errorCode = null,
                    "There are no available authentication methods. Check your Internet connection and try again. If this problem persists, please contact customer support."
                )
            }
        }

        viewBinding.challengeListView.delegate = this

        // isFirstLoad stays true until a sub-challenge fails, so skipping is offered only before
        // the first failure.
        viewBinding.challengeListView.canSkipChallenges = challengeOptionsListModel.isFirstLoad

        viewBinding.challengeListView.addChallengeOptions(fragmentConfig.challengeOptions)

        updateTitleDescriptionText()

        // With no logoId the logo view is left exactly as the layout defines it.
        fragmentConfig.logoId?.let {
            viewBinding.intuitLogo.setImageResource(it)
            viewBinding.intuitLogo.visibility = View.VISIBLE
        }

        // Auto-selection is skipped on restore and when the config disables it. It opens the first
        // option marked primary and passes isAutoSelected = true, which the passkey branch
        // forwards. With no primary option, the list waits for a tap.
        if (savedInstanceState == null && fragmentConfig.selectPrimaryChallenge) {
            val primaryChallengeOption = fragmentConfig.challengeOptions.firstOrNull { it.primary }

            if (primaryChallengeOption != null) {
                onConfirmationSelected(primaryChallengeOption, true)
            }
        }
    }

    /**
     * Replaces the title and description only when every option is a collect type; otherwise the
     * layout's own texts remain.
     */
    private fun updateTitleDescriptionText() {
        if (isCollectOnlyChallengeOption()) {
            viewBinding.titleTextView.text =
                authorizationClient.contextInternal.getString(R.string.intuit_identity_challenge_options_list_collect_only_title)
            viewBinding.descriptionTextView.text =
                authorizationClient.contextInternal.getString(R.string.intuit_identity_challenge_options_list_collect_only_description)
        }
    }

    private fun isCollectOnlyChallengeOption(): Boolean {
        // For example, [COLLECT_PASSWORD, COLLECT_RECOVERY_PHONE] gives true, while adding SMS_OTP
        // gives false. Because all() returns true on an empty collection, an empty option list
        // also counts as collect-only.
        val onlyCollectConfirmationTypes = fragmentConfig.challengeOptions.all {
            it.type == AuthChallenge.COLLECT_PASSWORD || it.type == AuthChallenge.COLLECT_RECOVERY_PHONE
        }
        return onlyCollectConfirmationTypes
    }

    fun isCareOnlyChallengeOption(): Boolean {
        return fragmentConfig.challengeOptions.singleOrNull()?.type == AuthChallenge.CARE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    override fun onResume() {
        super.onResume()

        // The options are enabled on every resume, so the list becomes tappable again when the
        // user returns to this screen, for example from the help page opened for the care option.
        viewBinding.challengeListView.setOptionsEnabled(true)
    }

    /****************************************************************************************************
     * MARK: - ChallengeListViewDelegate
     ****************************************************************************************************/

    override fun onConfirmationSelected(challengeOption: ChallengeOption, isAutoSelected: Boolean) {
        // Stored before the type lookup, so even an option that cannot be mapped replaces the
        // previous selection.
        challenge = challengeOption
        val confirmationType = getSingleConfirmationTypeFromChallengeOption(
            challengeOption, authorizationClient.contextInternal
        )
        // An option with no confirmation type is only logged: no tap metric is sent and no
        // sub-challenge is added.
        if (confirmationType == null) {
            Logger.getInstance()
                .logError("Could not create confirmation type for challenge type \"${challengeOption.type}\"")
            return
        }

        // A tap event is sent only for types that getMetricsUiElementId labels, and it is sent for
        // auto-selected options as well as real taps.
        getMetricsUiElementId(confirmationType)?.let {
            metricsContext.broadcastTap(it)
        }

        // Each branch either yields a fragment that is added at the end, or handles the option
        // itself and returns early.
        val fragment = when (confirmationType) {
            is SMSConfirmationType, is VoiceConfirmationType, is EmailConfirmationType -> {
                // SMS, voice and email share one GraphQLVerifySession sender; what sets them apart
                // is the challenge type that createOneTimePasswordChallengeFragment re-derives
                // from `challenge`.
                createOneTimePasswordChallengeFragment(
                    GraphQLVerifySession(
                        challengeOption,
                        fragmentConfig.useClientCredentials
                    )
                )
            }
            is GoogleAuthenticatorConfirmationType -> {
                createOneTimePasswordChallengeFragment(
                    GoogleAuthenticatorSender(
                        confirmationType,
                        fragmentConfig.useClientCredentials,
                        challengeOption
                    )
                )
            }
            is SmsOowConfirmationType -> {
                PhoneProofingChallengeFragment.newInstance(PhoneProofingChallengeFragment.Config())
            }
            is PasswordInputConfirmationType -> {
                // prefer SMS, then voice, then email
                val locChallengeOption = fragmentConfig.challengeOptions.firstOrNull {
                    it.type == AuthChallenge.SMS_OTP
                } ?: fragmentConfig.challengeOptions.firstOrNull {
                    it.type == AuthChallenge.VOICE_OTP
                } ?: fragmentConfig.challengeOptions.firstOrNull { it.type == AuthChallenge.EMAIL_OTP }
                // secondaryChallenge is null when none of the three OTP types is listed. Given
                // [PASSWORD, EMAIL_OTP, VOICE_OTP], VOICE_OTP is chosen because voice outranks
                // email whatever the list order.
                VerifyPasswordChallengeFragment.newInstance(
                    VerifyPasswordChallengeFragment.Config(
                        challengeOption.optionID,
                        fragmentConfig.accountIdentifier,
                        fragmentConfig.legalPrivacyTextResId,
                        fragmentConfig.forgotPasswordGoesToAccountRecovery,
                        fragmentConfig.useClientCredentials,
                        secondaryChallenge = locChallengeOption
                    )
                )
            }
            is PasskeyConfirmationType -> {
                // isAutoTriggered tells the passkey fragment whether it was opened by primary
                // auto-selection rather than a tap.
                PasskeyChallengeFragment.newInstance(
                    PasskeyChallengeFragment.Config(
                        challengeOption.optionID,
                        fragmentConfig.useClientCredentials,
                        isAutoTriggered = isAutoSelected
                    )
                )
            }
            is IdentityConfirmationType -> {
                // A missing country is passed on as an empty string by orEmpty().
                IdentityProofingChallengeFragment.newInstance(
                    IdentityProofingChallengeFragment.Config(
                        challengeOption.optionID,
                        confirmationType.country.orEmpty(),
                        fragmentConfig.useClientCredentials
                    )
                )
            }
            is AccountRecoveryConfirmationType -> {
                // Account recovery starts with the current username and no PII step, and nothing
                // is hosted here, so the method returns before addSubChallengeFragment.
                startAccountRecovery(
                    userId = authorizationClient.username,
                    startWithPii = false,
                    identifierFirst = false
                )
                return
            }
            is CareConfirmationType -> {
                // The care option opens the configured sign-in help URL in another activity
                // instead of hosting a sub-challenge.
                val helpUrl =
                    Uri.parse(authorizationClient.configurationUtilInternal.getSignInHelpUrl())
                val intent = Intent(Intent.ACTION_VIEW, helpUrl)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger.getInstance()
                        .logError("Confirmation type ${confirmationType::class.simpleName} not supported in ${this::class.simpleName}.onConfirmationSelected.")
                    showCancelableDialog(
                        getString(R.string.default_error_msg),
                        getString(R.string.intuit_identity_sorry_unexpected_error_occurred)
                    )
                    onSubChallengeFailed()
                }
                return
            }
            is CollectPasswordConfirmationType -> {
                // Collecting a password reuses the update-password fragment in COLLECT mode, with
                // the token not restricted.
                UpdatePasswordChallengeFragment.newInstance(
                    UpdatePasswordChallengeFragment.Config(
                        updatePasswordFlow = UpdatePasswordFlow.COLLECT,
                        isTokenRestricted = false,
                        fragmentConfig.legalPrivacyTextResId
                    )
                )
            }
            is CollectPhoneConfirmationType -> {
                val title =
                    getString(R.string.intuit_identity_step_up_add_phone_title)
                val message =
                    getString(R.string.intuit_identity_step_up_add_phone_message)
                // Asks for a single required, verified phone field and tags the result as
                // COLLECT_RECOVERY_PHONE.
                CollectContactInfoChallengeFragment.newInstance(
                    CollectContactInfoChallengeFragment.Config(
                        title = title,
                        message = message,
                        metricsScreenId = MetricsScreenId.ADD_PHONE,
                        fields = setOf(
                            ContactInfoField.Phone(
                                isRequired = true,
                                verificationType = VerificationType.REQUIRED
                            )
                        ),
                        fragmentConfig.legalPrivacyTextResId,
                        AuthChallenge.COLLECT_RECOVERY_PHONE
                    )
                )
            }
            else -> {
                // Types that have no branch here are logged, and the list is left as it is.
                Logger.getInstance()
                    .logError("Confirmation type ${confirmationType::class.simpleName} not supported in ${this::class.simpleName}.onConfirmationSelected.")
                return
            }
        }
        // Reached only by the branches that produced a fragment.
        addSubChallengeFragment(fragment)
    }

    /**
     * Maps each type to the element id used for tap metrics; null for any other type means no tap
     * event is sent.
     */
    private fun getMetricsUiElementId(confirmationType: ConfirmationType): String? {
        return when (confirmationType) {
            is SMSConfirmationType -> "SMS OTP"
            is VoiceConfirmationType -> "Voice"
            is EmailConfirmationType -> "Email"
            is GoogleAuthenticatorConfirmationType -> "TOTP"
            is SmsOowConfirmationType -> "SMS OOW"
            is PasswordInputConfirmationType -> "Password"
            is CareConfirmationType -> "Contact Support"
            else -> null
        }
    }

    private fun createOneTimePasswordChallengeFragment(sender: VerifySession): OneTimePasswordChallengeFragment {
        // Looks up the type from the stored `challenge`, not from the sender. If `challenge` is
        // null or its type is not a ConfirmationCodeEntryType, the fragment falls back to the SMS
        // challenge type.
        val confirmationCodeEntryType = challenge?.let {
            getSingleConfirmationTypeFromChallengeOption(
                it, identityClient.authorizationClient.contextInternal
            )
        } as? ConfirmationCodeEntryType
        return OneTimePasswordChallengeFragment.newInstance(
            OneTimePasswordChallengeFragment.Config(
                sender,
                EditBehaviour.NotEditable,
                challengeType = confirmationCodeEntryType?.challengeType ?: BaseMFATransaction.ChallengeType.SMS,
                logoId = fragmentConfig.logoId
            )
        )
    }

    /****************************************************************************************************
     * MARK: - BaseChallengeWithSubChallengesFragment
     ****************************************************************************************************/

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // Passes success to the parent unchanged; this fragment does no work of its own on
        // success.
        notifyChallengePassed(challengeType)
    }

    override fun onSubChallengeFailed() {
        // Clearing the flag first means the skip option is removed for the rest of the view
        // model's life.
        challengeOptionsListModel.isFirstLoad = false

        viewBinding.challengeListView.setOptionsEnabled(true)

        viewBinding.challengeListView.canSkipChallenges = challengeOptionsListModel.isFirstLoad

        // Removing all rows before adding the options again keeps the list from showing
        // duplicates.
        viewBinding.challengeListView.removeAllViews()

        viewBinding.challengeListView.addChallengeOptions(fragmentConfig.challengeOptions)

        // The failed sub-challenge is removed last, after the list behind it has been rebuilt and
        // enabled.
        removeSubChallengeFragment()
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        // Passed to the parent unchanged.
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    /**
     * Called when a hosted sub-challenge switches to another option. Only a switch to SMS, voice
     * or email is acted on here; other types, a null option or an unmappable one are ignored after
     * the super call.
     */
    override fun onSubChallengeSelected(challenge: ChallengeOption?) {
        super.onSubChallengeSelected(challenge)
        if (challenge == null) {
            return
        }

        val confirmationType = getSingleConfirmationTypeFromChallengeOption(
            challenge, authorizationClient.contextInternal
        )
        if (confirmationType == null) {
            return
        }

        when (confirmationType) {
            is SMSConfirmationType, is VoiceConfirmationType, is EmailConfirmationType -> {
                // The current sub-challenge is removed before the new one is added, and
                // `challenge` is updated first so that createOneTimePasswordChallengeFragment
                // derives the type of the new option rather than the old one.
                this.removeSubChallengeFragment()
                this.challenge = challenge
                val fragment = createOneTimePasswordChallengeFragment(
                    GraphQLVerifySession(
                        challenge,
                        this.fragmentConfig.useClientCredentials
                    )
                )
                this.addSubChallengeFragment(fragment)
            }

            else -> {}
        }
    }
}
