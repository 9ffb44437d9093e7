/*
 * Runs an evaluate-auth request and turns each result into either a delegate notification or a
 * sub-challenge screen shown inside this fragment. onCreate starts from either a supplied initial
 * result or an async request. Async results come back through the view model's evaluateAuthEvent
 * to onEvaluateAuthComplete, which maps a ChallengeRequired result to a fragment built by
 * getChallengeFragmentForChallengeOptions. When that sub-challenge reports back,
 * onSubChallengePassed or onSubChallengeAdditionalChallengeRequired either asks the model for
 * another round or finishes, so the loop runs until a Passed result or a failure. State that must
 * outlive one round lives in the view model, and fragmentConfig must be set through newInstance
 * before the lazy context flags are first read.
 */
package com.intuit.spc.authorization.ui.challenge.evaluateauth

import android.os.Bundle
import android.os.Parcelable

import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.intuit.identity.Logger
import com.intuit.identity.account.AccountFilter
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaCollisionFragment
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaCollisionFragment.InitiatingMetricsContext
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.common.provideViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.http.CaptchaCanceledException
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.getSingleConfirmationTypeFromChallengeOption
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.ChallengeAnalyticsProvider
import com.intuit.spc.authorization.ui.challenge.challengeoptionslist.ChallengeOptionsListFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.CollectContactInfoChallengeFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.ContactInfoField
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.VerificationType
import com.intuit.spc.authorization.ui.challenge.consent.ConsentChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.GoogleAuthenticatorSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.GraphQLVerifySession
import com.intuit.spc.authorization.ui.challenge.passkey.PasskeyChallengeFragment
import com.intuit.spc.authorization.ui.challenge.phoneproofing.PhoneProofingChallengeFragment
import com.intuit.spc.authorization.ui.challenge.selectaccount.SelectAccountChallengeFragment
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.verifypassword.VerifyPasswordChallengeFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import kotlinx.parcelize.Parcelize

/**
 * A `BaseChallengeWithSubChallengesFragment` that runs evaluate-auth and presents
 * the sub-challenge it requires, notifying the delegate of the outcome.
 */
internal class EvaluateAuthChallengeFragment : BaseChallengeWithSubChallengesFragment<EvaluateAuthChallengeFragment.Config>(), ChallengeAnalyticsProvider {
    companion object {
        /**
         * Skip reason a sub-challenge passes to onSubChallengeSkipped; only this exact value sets
         * identityProviderChallengeSkipped, and any other reason is ignored.
         */
        const val IDENTITY_PROVIDER_SKIP_REASON = "IDENTITY_PROVIDER_SKIP"

        /**
         * Creates a new instance of `EvaluateAuthChallengeFragment` with the given config.
         */
        fun newInstance(config: Config): EvaluateAuthChallengeFragment =
            EvaluateAuthChallengeFragment().apply {
                // The config is assigned before the fragment is attached, so the lazy flags below
                // and onCreate can read fragmentConfig from the first lifecycle callback on.
                fragmentConfig = config
            }
    }

    /**
     * Zero is handed to the base class; everything this fragment shows comes from the
     * sub-challenge fragments added in onEvaluateAuthComplete.
     */
    override val initialChallengeLayout: Int = 0

    /**
     * Holds the state read across rounds: the initial-evaluate flag, the temporary identifier
     * info, the presented-password flag and the LiveData the host observes.
     */
    private val evaluateAuthChallengeModel: EvaluateAuthChallengeModel by provideViewModel()

    /**
     * True for both plain and identifier-first sign-in. Being lazy, it is computed from
     * fragmentConfig on first use and then fixed for this instance.
     */
    private val isSignIn: Boolean by lazy {
        fragmentConfig.evaluateAuthContext == EvaluateAuthContext.SIGN_IN ||
            fragmentConfig.evaluateAuthContext == EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN
    }

    /**
     * Used by useClientCredentials; the mapping code compares evaluateAuthContext directly
     * instead.
     */
    private val isIdentifierFirstSignIn: Boolean by lazy {
        fragmentConfig.evaluateAuthContext == EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN
    }

    /**
     * Drives the credit karma logo in onCreate and, together with isIdentifierFirstSignIn, the
     * client-credentials decision.
     */
    private val isCreditKarmaCollision: Boolean by lazy {
        fragmentConfig.evaluateAuthContext == EvaluateAuthContext.SIGN_UP_CREDIT_KARMA_COLLISION
    }

    /**
     * Passed to every evaluateAuthAsync call and to both UpdatePasswordChallengeFragment configs,
     * so restricted mode is requested exactly when the context is a sign-in.
     */
    private val forceRestrictedModeWhenChallengePresent: Boolean by lazy {
        isSignIn
    }

    /**
     * A getter rather than a stored value, so the stored access token is read through
     * transactionBlocking on each access. For identifier-first sign-in with no token it yields
     * true; once a token is stored, later reads yield false. Every other context yields false
     * whatever the token.
     */
    private val useClientCredentials: Boolean
        get() = (isIdentifierFirstSignIn || isCreditKarmaCollision) &&
            authorizationClient.secureDataInternal.transactionBlocking { accessToken } == null

    /**
     * Null unless the context is a credit karma collision or a PostCreditKarmaConsentChallenge
     * arrives; it only affects fragments built after it is set.
     */
    @DrawableRes
    var logoId: Int? = null

    /**
     * The observer is registered on each creation, but the flag stored in the view model lets the
     * initial request run just once for that model, so a re-created fragment does not evaluate
     * again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isCreditKarmaCollision) {
            logoId = R.drawable.intuit_identity_ck_logo
        }

        // Uses this fragment as lifecycle owner, so results delivered while it is not at least
        // started are held until it is.
        evaluateAuthChallengeModel.evaluateAuthEvent.observe(this, ::onEvaluateAuthComplete)

        if (!evaluateAuthChallengeModel.didPerformInitialEvaluateAuth) {
            evaluateAuthChallengeModel.didPerformInitialEvaluateAuth = true

            val initialEvaluateAuthResult = fragmentConfig.initialEvaluateAuthResult
            if (initialEvaluateAuthResult != null) {
                // The model handles the supplied result before the direct call below, so anything
                // it records is in place when onEvaluateAuthComplete reads the model.
                evaluateAuthChallengeModel.handleAuthResult(initialEvaluateAuthResult)
                // Delivered synchronously as a Success, so no request is made and no progress
                // dialog is shown for a supplied initial result.
                onEvaluateAuthComplete(AsyncResult.Success(initialEvaluateAuthResult))
            } else {
                // Dismissed in the ChallengeRequired and Error branches of onEvaluateAuthComplete;
                // the Passed branch does not dismiss it.
                showProgressDialog()

                // Passes the getter's value at this moment, evaluated after the progress dialog is
                // shown.
                evaluateAuthAsync(useClientCredentials)
            }
        }
    }

    /**
     * The parameter shadows the property of the same name; every caller passes the property's
     * current value. The result comes back through evaluateAuthEvent.
     */
    private fun evaluateAuthAsync(useClientCredentials: Boolean) {
        evaluateAuthChallengeModel.evaluateAuthAsync(
            fragmentConfig.targetAal,
            fragmentConfig.policies,
            forceRestrictedModeWhenChallengePresent,
            useClientCredentials
        )
    }

    /**
     * Lets a host observe the model's LiveData with its own lifecycle owner; the value is set when
     * evaluate-auth passes.
     */
    fun observeUserIdentifierInfo(lifecycleOwner: LifecycleOwner, observer: Observer<in UserIdentifierInfo>) {
        evaluateAuthChallengeModel.userIdentifierInfo.observe(lifecycleOwner, observer)
    }

    /**
     * Set to true after PASSWORD, PASSWORD_RESET, COLLECT_PASSWORD or SELECT_ACCOUNT pass, and on
     * a PostAuthPasswordChallenge.
     */
    fun observePasswordChallengeCompleted(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        evaluateAuthChallengeModel.passwordChallengeCompleted.observe(lifecycleOwner, observer)
    }

    /**
     * Set to true when a PASSKEY sub-challenge passes.
     */
    fun observePasskeyChallengeCompleted(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        evaluateAuthChallengeModel.passkeyChallengeCompleted.observe(lifecycleOwner, observer)
    }

    /**
     * Carries FEDERATED_SSO from onSubChallengePassed or the partner consent type from a
     * PostCreditKarmaConsentChallenge.
     */
    fun observeIdentityProviderChallengeCompleted(lifecycleOwner: LifecycleOwner, observer: Observer<AuthChallenge?>) {
        evaluateAuthChallengeModel.identityProviderChallengeCompleted.observe(lifecycleOwner, observer)
    }

    /**
     * Set only when a sub-challenge skips with IDENTITY_PROVIDER_SKIP_REASON.
     */
    fun observeIdentityProviderChallengeSkipped(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        evaluateAuthChallengeModel.identityProviderChallengeSkipped.observe(lifecycleOwner, observer)
    }

    /**
     * Handles both the initial result and every async result. Passed publishes identifier info and
     * finishes, ChallengeRequired swaps in a new sub-challenge, and any other AuthResult subtype
     * is ignored.
     */
    private fun onEvaluateAuthComplete(asyncResult: AsyncResult<AuthResult>) {
        when (asyncResult) {
            is AsyncResult.Success -> {
                when (val result = asyncResult.result) {
                    is AuthResult.Passed -> {
                        // Published before notifyChallengePassed so host observers receive the
                        // identifier info of the passed result.
                        evaluateAuthChallengeModel.userIdentifierInfo.value = asyncResult.result.userIdentifierInfo

                        // Enable passkey auth if a passkey was offered in the challenge list
                        val userIdPseudonym = asyncResult.result.userIdentifierInfo.userIdPseudonym
                        // Both conditions are needed; a passed result without a userIdPseudonym
                        // leaves the passkey setting untouched even when a passkey was offered.
                        if (evaluateAuthChallengeModel.wasPasskeyInChallengeList && userIdPseudonym != null) {
                            identityClient.authorizationClient.secureDataInternal.transactionAsync {
                                isFidoPasskeyAuthEnabled = true
                            }
                        }

                        notifyChallengePassed()
                    }

                    is AuthResult.ChallengeRequired -> {
                        // Kept on the model so getChallengeFragmentForChallengeOptions can prefer
                        // its username over the configured account identifier.
                        evaluateAuthChallengeModel.temporaryUserIdentifierInfo = result.userIdentifierInfo
                        dismissProgressDialog()

                        // Removing first means a new round replaces the current sub-challenge
                        // rather than stacking on top of it.
                        removeSubChallengeFragment()
                        addSubChallengeFragment(getChallengeFragmentForChallengeOptions(result.challengeOptions))
                    }

                    else -> Unit
                }
            }

            is AsyncResult.Error -> {
                dismissProgressDialog()
                // A cancelled captcha fails straight away with no dialog; any other error shows
                // its localized message and fails only once the dialog is dismissed.
                if (asyncResult.exception is CaptchaCanceledException) {
                    notifyChallengeFailed()
                } else {
                    val details = asyncResult.exception.localizedMessage
                    showCancelableDialog(getString(R.string.intuit_identity_default_error), details) {
                        notifyChallengeFailed()
                    }
                }
            }
        }
    }

    /**
     * Picks the sub-challenge for one round. A CARE option paired with exactly one other option
     * gets a list; a single option goes to its dedicated fragment; zero or several options fall
     * through to the general list at the end.
     */
    private fun getChallengeFragmentForChallengeOptions(challengeOptions: List<ChallengeOption>): BaseChallengeFragment<*> {
        // With a username from the temporary info it builds a USERNAME identifier, keeping
        // isUserInput from the config (false when the config has none); otherwise it falls back to
        // the configured identifier, which may be null.
        val accountIdentifier = evaluateAuthChallengeModel.temporaryUserIdentifierInfo?.username?.let {
            AccountIdentifier(it, IdentifierType.USERNAME, fragmentConfig.accountIdentifier?.isUserInput == true)
        } ?: fragmentConfig.accountIdentifier

        // Skipping is allowed unless a primary password challenge was already presented
        val allowPasswordSkip = !evaluateAuthChallengeModel.primaryVerifyPasswordChallengePresented
        // Read before being overwritten, so skipping depends on the previous round. A round with a
        // primary PASSWORD option still allows skipping, but the next round does not; a round
        // whose PASSWORD option is not primary, or that has none, resets the flag to false.
        evaluateAuthChallengeModel.primaryVerifyPasswordChallengePresented =
            challengeOptions.firstOrNull { it.type == AuthChallenge.PASSWORD }?.primary ?: false

        // If we have an option that is CARE but there is only one other option to choose from, then make that option the preselected "primary" one to continue
        val allChallenges = challengeOptions.filter { it.type != AuthChallenge.CARE }
        // Only the first CARE option is kept. For example, options [SMS_OTP, CARE] become [SMS_OTP
        // with primary = true, CARE]; a lone CARE leaves allChallenges empty and falls through to
        // the single-option branch.
        val careOption = challengeOptions.firstOrNull { it.type == AuthChallenge.CARE }
        if (careOption != null && allChallenges.size == 1) {
            // Made primary so the list starts with it preselected.
            val alternativeOption = allChallenges.first()

            val newOptions = listOf(
                alternativeOption.copy(primary = true),
                careOption
            )

            // The fourth argument is false only for identifier-first sign-in; the same expression
            // is used in the other list and password configs.
            return ChallengeOptionsListFragment.newInstance(
                ChallengeOptionsListFragment.Config(
                    newOptions,
                    accountIdentifier,
                    useClientCredentials,
                    fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                    fragmentConfig.legalPrivacyTextResId,
                    allowPasswordSkip,
                    logoId = logoId
                )
            )
        }

        // Funnel it into the specific fragment that handles this scenario
        val challengeOption = challengeOptions.singleOrNull()
        // singleOrNull is null for both an empty and a multi-option list, so both skip this when
        // and reach the general list.
        if (challengeOption != null) {
            return when (challengeOption.type) {
                AuthChallenge.PASSWORD ->
                    VerifyPasswordChallengeFragment.newInstance(
                        VerifyPasswordChallengeFragment.Config(
                            challengeOption.optionID,
                            accountIdentifier,
                            fragmentConfig.legalPrivacyTextResId,
                            fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                            useClientCredentials
                        )
                    )

                // A lone CARE or AR_OOW_KBA option is still shown as a list, built without the
                // skip flag or logo.
                AuthChallenge.CARE, AuthChallenge.AR_OOW_KBA ->
                    ChallengeOptionsListFragment.newInstance(
                        ChallengeOptionsListFragment.Config(
                            challengeOptions,
                            accountIdentifier,
                            useClientCredentials,
                            fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                            fragmentConfig.legalPrivacyTextResId,
                        )
                    )

                // Uses the flow from the config, whereas COLLECT_PASSWORD below always uses
                // UpdatePasswordFlow.COLLECT.
                AuthChallenge.PASSWORD_RESET ->
                    UpdatePasswordChallengeFragment.newInstance(
                        UpdatePasswordChallengeFragment.Config(
                            fragmentConfig.updatePasswordFlow,
                            forceRestrictedModeWhenChallengePresent,
                            fragmentConfig.legalPrivacyTextResId
                        )
                    )

                AuthChallenge.COLLECT_PASSWORD ->
                    UpdatePasswordChallengeFragment.newInstance(
                        UpdatePasswordChallengeFragment.Config(
                            UpdatePasswordFlow.COLLECT,
                            forceRestrictedModeWhenChallengePresent,
                            fragmentConfig.legalPrivacyTextResId
                        )
                    )

                AuthChallenge.SMS_OTP,
                AuthChallenge.EMAIL_OTP,
                AuthChallenge.VOICE_OTP,
                AuthChallenge.TIME_BASED_OTP
                 -> {
                    // The result is cast to ConfirmationCodeEntryType, so a confirmation type of
                    // any other class would throw ClassCastException here.
                    val confirmationType = getSingleConfirmationTypeFromChallengeOption(
                        challengeOption,
                        context
                    ) as ConfirmationCodeEntryType
                    val verifySession = GraphQLVerifySession(
                        challengeOption,
                        useClientCredentials
                    )
                    OneTimePasswordChallengeFragment.newInstance(
                        OneTimePasswordChallengeFragment.Config(
                            capableChallengeHandler = if (confirmationType is GoogleAuthenticatorConfirmationType) {
                                GoogleAuthenticatorSender(confirmationType, useClientCredentials, challengeOption)
                            } else {
                                verifySession
                            },
                            editBehaviour = EditBehaviour.NotEditable,
                            challengeType = confirmationType.challengeType,
                            logoId = logoId
                        )
                    )
                }

                // Started with isAutoTriggered = true, as opposed to a passkey picked from the
                // options list.
                AuthChallenge.PASSKEY -> {
                    PasskeyChallengeFragment.newInstance(
                        PasskeyChallengeFragment.Config(
                            challengeOption.optionID,
                            useClientCredentials,
                            isAutoTriggered = true
                        )
                    )
                }

                // Email is always required; verification is required only for
                // COLLECT_CONFIRM_RECOVERY_EMAIL, and confirmation is never required.
                AuthChallenge.COLLECT_RECOVERY_EMAIL,
                AuthChallenge.COLLECT_CONFIRM_RECOVERY_EMAIL -> {
                    createCollectContactInfoChallengeFragment(
                        getString(R.string.intuit_identity_step_up_add_email_title),
                        getString(R.string.intuit_identity_step_up_add_email_message),
                        MetricsScreenId.ADD_EMAIL,
                        setOf(ContactInfoField.Email(isRequired = true, requireConfirmation = false, requireVerification = challengeOption.type == AuthChallenge.COLLECT_CONFIRM_RECOVERY_EMAIL)),
                        challengeOption.type
                    )
                }

                // COLLECT_CONFIRM_RECOVERY_PHONE requires verification; plain
                // COLLECT_RECOVERY_PHONE uses the default verification type.
                AuthChallenge.COLLECT_RECOVERY_PHONE,
                AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE-> {
                    createCollectContactInfoChallengeFragment(
                        getString(R.string.intuit_identity_step_up_add_phone_title),
                        getString(R.string.intuit_identity_step_up_add_phone_message),
                        MetricsScreenId.ADD_PHONE,
                        setOf(
                            ContactInfoField.Phone(
                                isRequired = true,
                                verificationType = when (challengeOption.type) {
                                    AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE -> VerificationType.REQUIRED
                                    else -> VerificationType.DEFAULT
                                }
                            )
                        ),
                        challengeOption.type
                    )
                }

                // Both fields are optional and unverified.
                AuthChallenge.COLLECT_RECOVERY_EMAIL_OR_PHONE -> {
                    createCollectContactInfoChallengeFragment(
                        getString(R.string.intuit_identity_step_up_update_info_title),
                        getString(R.string.intuit_identity_step_up_update_info_message),
                        MetricsScreenId.ADD_EMAIL_OR_PHONE,
                        setOf(
                            ContactInfoField.Email(isRequired = false, requireConfirmation = false, requireVerification = false),
                            ContactInfoField.Phone(isRequired = false, verificationType = VerificationType.NONE)
                        ),
                        challengeOption.type
                    )
                }

                AuthChallenge.USERNAME_RESET ->
                    createCollectContactInfoChallengeFragment(
                        getString(R.string.intuit_identity_step_up_update_username_title),
                        getString(R.string.intuit_identity_step_up_update_username_message),
                        MetricsScreenId.UPDATE_USER_ID,
                        setOf(ContactInfoField.Username(isRequired = true)),
                        challengeOption.type
                    )

                // Built from a default config; nothing from this option or fragmentConfig is
                // passed.
                AuthChallenge.SMS_OOW ->
                    PhoneProofingChallengeFragment.newInstance(PhoneProofingChallengeFragment.Config())

                // Passes the configured exclusion filter together with the option's id and digital
                // identities.
                AuthChallenge.SELECT_ACCOUNT ->
                    SelectAccountChallengeFragment.newInstance(fragmentConfig.accountExclusionFilter, challengeOption.optionID, challengeOption.digitalIdentities)

                // Accepted only when the value is "creditkarma", fragmentConfig.accountIdentifier
                // is non-null (the configured one, not the username-derived local) and the option
                // has an id. Each failing case throws the same exception.
                AuthChallenge.INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER ->
                    when (challengeOption.value) {
                        "creditkarma" -> fragmentConfig.accountIdentifier?.let { accountIdentifier ->
                            CreditKarmaCollisionFragment.newInstance(
                                accountIdentifier,
                                challengeOption.optionID ?: throw Exception("Invalid challenge type"),
                                when (fragmentConfig.evaluateAuthContext) {
                                    // Only a sign-up collision context reports SignUp; every other
                                    // context reports SignIn.
                                    EvaluateAuthContext.SIGN_UP_CREDIT_KARMA_COLLISION -> InitiatingMetricsContext.SignUp
                                    else -> InitiatingMetricsContext.SignIn
                                },
                            )
                        } ?: throw Exception("Invalid challenge type")

                        else -> throw Exception("Invalid challenge type")
                    }

                // The consent id and string resources are fixed, and the post-auth-challenges
                // header is requested only for sign-in contexts.
                AuthChallenge.CONSENT_7216_TY18 ->
                    ConsentChallengeFragment.newInstance(
                        ConsentChallengeFragment.Config(
                            consentType = ConsentType.INTUIT_BRANDING,
                            consentId = "CONSENT_7216_TY18",
                            titleResId = R.string.intuit_identity_irs_consent_7216_title,
                            messageResId = R.string.intuit_identity_irs_consent_7216_body,
                            agreeResId = R.string.intuit_identity_consent_challenge_agree,
                            declineResId = R.string.intuit_identity_consent_challenge_decline,
                            sendPostAuthChallengesHeader = isSignIn
                        )
                    )

                // Follows the same "creditkarma" and account identifier checks, but passes the SSO
                // query params and whether consent was already given.
                AuthChallenge.FEDERATED_SSO,
                AuthChallenge.FEDERATED_SSO_ALREADY_CONSENTED -> {
                    when (challengeOption.value) {
                        "creditkarma" -> fragmentConfig.accountIdentifier?.let { accountIdentifier ->
                            CreditKarmaCollisionFragment.newInstance(
                                accountIdentifier,
                                challengeOption.initiateSsoQueryParams,
                                challengeOption.type == AuthChallenge.FEDERATED_SSO_ALREADY_CONSENTED,
                                when (fragmentConfig.evaluateAuthContext) {
                                    // Same metrics-context mapping as the consent branch above.
                                    EvaluateAuthContext.SIGN_UP_CREDIT_KARMA_COLLISION -> InitiatingMetricsContext.SignUp
                                    else -> InitiatingMetricsContext.SignIn
                                },
                            )
                        } ?: throw Exception("Invalid challenge type")
                        else -> throw Exception("Invalid challenge type")
                    }
                }

                // A null type and these listed types throw rather than falling through to the
                // general list.
                null,
                AuthChallenge.POST_AUTH_CHALLENGES,
                AuthChallenge.CAPTCHA,
                AuthChallenge.VOICE_OOW,
                AuthChallenge.IDENTITY_PROOFING,
                AuthChallenge.COLLECT_CONTACT_INFO -> {
                    throw Exception("Invalid challenge type")
                }
            }
        }

        // Reached with zero or several options, or with a CARE option alongside two or more
        // others. Primary preselection follows allowPasswordSkip.
        return ChallengeOptionsListFragment.newInstance(
            ChallengeOptionsListFragment.Config(
                challengeOptions,
                accountIdentifier,
                useClientCredentials,
                fragmentConfig.evaluateAuthContext != EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN,
                fragmentConfig.legalPrivacyTextResId,
                selectPrimaryChallenge = allowPasswordSkip,
                logoId = logoId
            )
        )
    }

    /**
     * Every caller passes challengeOption.type from a branch that matched a specific constant, so
     * the non-null assertion below holds for these calls.
     */
    private fun createCollectContactInfoChallengeFragment(
        title: String,
        message: String,
        metricsScreenId: MetricsScreenId,
        fields: Set<ContactInfoField>,
        authChallenge: AuthChallenge?,
    ) = CollectContactInfoChallengeFragment.newInstance(
        CollectContactInfoChallengeFragment.Config(
            title,
            message,
            metricsScreenId,
            fields,
            fragmentConfig.legalPrivacyTextResId,
            authChallenge!!
        )
    )

    /**
     * The completion flags are set before the dispatch below. PASSWORD, for example, sets
     * passwordChallengeCompleted and then calls signInChallengeCompleted; SELECT_ACCOUNT sets the
     * same flag but signs in with the access token.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        if (challengeType == AuthChallenge.PASSWORD || challengeType == AuthChallenge.PASSWORD_RESET || challengeType == AuthChallenge.COLLECT_PASSWORD || challengeType == AuthChallenge.SELECT_ACCOUNT) {
            evaluateAuthChallengeModel.passwordChallengeCompleted.value = true
        }

        // Passkey has no dedicated branch below, so it also falls into the else case and evaluates
        // again.
        if (challengeType == AuthChallenge.PASSKEY) {
            evaluateAuthChallengeModel.passkeyChallengeCompleted.value = true
        }

        when (challengeType) {
            AuthChallenge.PASSWORD,
            AuthChallenge.TIME_BASED_OTP -> {
                // PASSWORD and TIME_BASED_OTP completions go through the model's sign-in
                // completion rather than a fresh evaluate-auth.
                evaluateAuthChallengeModel.signInChallengeCompleted()
            }

            AuthChallenge.PASSWORD_RESET,
            AuthChallenge.COLLECT_CONTACT_INFO,
            AuthChallenge.COLLECT_PASSWORD,
            AuthChallenge.CONSENT_7216_TY18,
            AuthChallenge.SELECT_ACCOUNT -> {
                // These types continue by signing in with the access token instead of
                // re-evaluating.
                evaluateAuthChallengeModel.signInWithAccessToken()
            }

            AuthChallenge.FEDERATED_SSO -> {
                // Published before the delegate is told, and this path ends the flow here without
                // another evaluate-auth round.
                evaluateAuthChallengeModel.identityProviderChallengeCompleted.value = challengeType
                notifyChallengePassed(challengeType)
            }

            else -> {
                // For all other cases we'll just retrigger evaluateAuth
                evaluateAuthAsync(useClientCredentials)
            }
        }
    }

    /**
     * Any sub-challenge failure fails the whole evaluate-auth challenge.
     */
    override fun onSubChallengeFailed() {
        notifyChallengeFailed()
    }

    /**
     * The current sub-challenge is removed first, whichever branch runs next.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        removeSubChallengeFragment()

        when (additionalChallenge) {
            is AdditionalChallenge.PostAuthChallenges -> evaluateAuthAsync(useClientCredentials)

            is AdditionalChallenge.PostAuthDigitalIdentityChallenge -> evaluateAuthChallengeModel.signInWithChallengeOptions(
                additionalChallenge.challengeOptions,
                additionalChallenge.userIdentifierInfo
            )

            is AdditionalChallenge.PostAuthPasswordChallenge -> {
                // The flag is set before the model call, so host observers see password completion
                // even while the follow-up sign-in is still pending.
                evaluateAuthChallengeModel.passwordChallengeCompleted.value = true

                evaluateAuthChallengeModel.signInWithPasswordPostChallenge(additionalChallenge.authResult)
            }

            is AdditionalChallenge.PostGoogleAuthenticatorChallenge -> evaluateAuthChallengeModel.signInWithChallengeOptions(
                additionalChallenge.challengeOptions,
                additionalChallenge.userIdentifierInfo
            )

            is AdditionalChallenge.PostCreditKarmaConsentChallenge -> {
                // Set before the next round so any fragment built from it carries the logo; the
                // identity-provider LiveData is set before signing in for the same ordering
                // reason.
                logoId = R.drawable.intuit_identity_ck_logo
                evaluateAuthChallengeModel.identityProviderChallengeCompleted.value = AuthChallenge.INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER
                evaluateAuthChallengeModel.signInWithChallengeOptions(
                    additionalChallenge.challengeOptions,
                    null
                )
            }
        }
    }

    /**
     * Other skip reasons, including null, do nothing here.
     */
    override fun onSubChallengeSkipped(skipReason: String?) {
        if (skipReason == IDENTITY_PROVIDER_SKIP_REASON) {
            evaluateAuthChallengeModel.identityProviderChallengeSkipped.value = true
        }
    }

    /**
     * Builds metrics attributes from the config; any exception is logged, and whatever was added
     * before it is still returned.
     */
    override fun provideAdditionalScreenAttributes(): Map<MetricsAttributeName, String> {
        val additionalAttributes = mutableMapOf<MetricsAttributeName, String>()

        try {
            // Sorted by name so the string does not depend on list order: policies B and A give
            // "A, B" with joinToString's default separator.
            if (!fragmentConfig.policies.isNullOrEmpty()) {
                additionalAttributes[MetricsAttributeName.POLICIES] =
                    fragmentConfig.policies!!.sortedBy { it.name }.joinToString { it.name }
            }

            // Omitted when null, so a missing target AAL adds no attribute.
            if (fragmentConfig.targetAal != null) {
                additionalAttributes[MetricsAttributeName.TARGET_AAL] = fragmentConfig.targetAal.toString()
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }

        // toMap returns a read-only copy of the mutable map.
        return additionalAttributes.toMap()
    }

    @Parcelize
    data class Config(
        val targetAal: Int?,
        val policies: List<Policy>?,
        val updatePasswordFlow: UpdatePasswordFlow,
        val evaluateAuthContext: EvaluateAuthContext,
        val initialEvaluateAuthResult: AuthResult?,
        val accountIdentifier: AccountIdentifier?,
        val accountExclusionFilter: AccountFilter?,
        val legalPrivacyTextResId: Int?
    ) : Parcelable
}
