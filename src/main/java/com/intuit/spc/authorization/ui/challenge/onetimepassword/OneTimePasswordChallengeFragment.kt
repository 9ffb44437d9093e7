/*
 * Runs a one-time-password challenge as a fragment that delegates its network work to
 * OneTimePasswordChallengeModel and its input UI to a child CodeEntryFragment. On first creation
 * it asks the model to send a code, and when the send result arrives it stores that result, swaps
 * in a code-entry child and may start the SMS Retriever to autofill the code. Events from the
 * child (code entered, skip, edit, help, app link) become verify calls, editor dialogs or
 * challenge outcomes, and the verify result drives metrics, performance interactions and
 * notifyChallengePassed/Failed/AdditionalChallengeRequired. Editing the phone number goes through
 * ConfirmationEditorDialog, which either sends or resends a code, or updates the account and then
 * sends with a SignUpOneTimePasswordHandler. The stored send result is the shared state most paths
 * read, and several of them bail out or throw until it is set.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.app.AlertDialog
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.common.Country
import com.intuit.identity.config.CapabilityStatusSet
import com.intuit.identity.config.ConfigurationController
import com.intuit.identity.util.registerReceiverCompat
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry.CodeEntryFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry.CodeEntryStatus
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorDialog
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignUpOneTimePasswordHandler
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordErrorAction
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordException
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifySession
import java.io.Serializable

/**
 * This Fragment can be used to collect a one-time password.
 */
internal open class OneTimePasswordChallengeFragment : BaseChallengeFragment<OneTimePasswordChallengeFragment.Config>() {

    /**
     * Parcelable by hand: writeToParcel and createFromParcel must read and write the same fields
     * in the same order. Each nullable field gets an int marker first, so a null skipLinkTextResId
     * writes just 0, while a value of 42 writes 1 and then 42.
     */
    data class Config(
        val capableChallengeHandler: VerifySession,
        val editBehaviour: EditBehaviour,
        val skipLinkTextResId: Int? = null,
        val secondaryCtaDelayTime: Long? = null,
        val challengeType: ChallengeType = ChallengeType.SMS,
        val logoId: Int? = null
    ): Parcelable {

        /**
         * The order of writes here is the exact sequence that CREATOR.createFromParcel reads back;
         * adding or moving a field means changing both places.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(capableChallengeHandler, flags)
            parcel.writeParcelable(editBehaviour, flags)
            // Presence marker: 0 means null, and 1 means a value follows.
            if (skipLinkTextResId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(skipLinkTextResId)
            }
            // The marker is an int even though the value is a long, so the reader must read an int
            // and then a long.
            if (secondaryCtaDelayTime == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(secondaryCtaDelayTime)
            }
            // Stored by enum name and restored with ChallengeType.valueOf, which throws if the
            // name no longer matches a constant.
            parcel.writeString(challengeType.name)
            if (logoId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(logoId)
            }
        }

        /**
         * No file descriptors or other special objects are written, so the content flags are 0.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Config> {
                // Kotlin evaluates the arguments left to right, so each marker readInt runs before
                // its value read. The !! makes unparcelling fail with a NullPointerException if
                // either parcelable comes back null.
                override fun createFromParcel(source: Parcel): Config {
                    return Config(
                        source.readParcelable(Config::class.java.classLoader)!!, //capableChallengeHandler
                        source.readParcelable(Config::class.java.classLoader)!!, //editBehaviour
                        if (source.readInt() == 0) null else source.readInt(),
                        if (source.readInt() == 0) null else source.readLong(),
                        ChallengeType.valueOf(source.readString()!!),
                        if (source.readInt() == 0) null else source.readInt()
                    )
                }

                // Standard array factory that Parcelable.Creator requires; the slots start as
                // null.
                override fun newArray(size: Int): Array<Config?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Set only after a successful phone-number update, and then it overrides the handler from the
     * config; it stays null until that happens.
     */
    private var _captchaCapableChallengeHandler: VerifySession? = null

    /**
     * The model is scoped by viewModels() and outlives configuration changes, so flags such as
     * didSendOneTimePassword survive recreation of the fragment.
     */
    internal val oneTimePasswordChallengeModel: OneTimePasswordChallengeModel by viewModels()

    /**
     * Lazy because fragmentConfig is assigned after construction in newInstance, so it is not
     * available at field initialisation.
     */
    private val isConfirmationEditable by lazy { fragmentConfig.editBehaviour !is EditBehaviour.NotEditable }

    private var confirmationEditorDialog: ConfirmationEditorDialog? = null

    /**
     * This layout holds the subChallengeFragmentLayout container that the code-entry child is
     * placed in and looked up from.
     */
    override val fragmentLayout = R.layout.fragment_challenge_with_sub_challenges

    /**
     * Kept so that onDetach can unregister it; while it is non-null it also stops a second
     * receiver from being registered.
     */
    private var smsReceiver: OneTimePasswordSmsReceiver? = null

    /**
     * Subclasses can override this to add attributes to the screen-loaded and success events and
     * to the code-entry child's config.
     */
    protected open val additionalMetricsAttributesOnView: Map<MetricsAttributeName, String> = emptyMap()
    /**
     * The first access dereferences sendOneTimePasswordResult with !!, so it throws if no send has
     * succeeded yet. The screenId is fixed at that first access, so later sends with a different
     * entry type do not change it.
     */
    protected val metricsContext by lazy {
        MetricsContext(
            screenId = oneTimePasswordChallengeModel.sendOneTimePasswordResult!!.confirmationCodeEntryType.metricsScreenIdValue,
            offeringId = authorizationClient.offeringId,
            screenAttributes = additionalScreenAttributes
        )
    }

    /**
     * Prefers the handler installed after a phone update, and otherwise falls back to the one
     * passed in the config.
     */
    private val capableChallengeHandler: VerifySession
        get() = _captchaCapableChallengeHandler ?: fragmentConfig.capableChallengeHandler

    /**
     * Looked up on every access, so it is null before the first addCodeEntryFragment transaction
     * commits and whenever the container holds something else.
     */
    private val codeEntryFragment: CodeEntryFragment?
        get() = childFragmentManager.findFragmentById(R.id.subChallengeFragmentLayout) as? CodeEntryFragment

    /**
     * The observers use the fragment itself as lifecycle owner, so they stay registered for the
     * fragment's lifetime and not per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recorded so that the editor dialog can tell whether the user switched between SMS and
        // voice.
        oneTimePasswordChallengeModel.currentChallengeType = fragmentConfig.challengeType

        // The send result must be stored before metricsContext is touched and before
        // startSmsRetrieverIfCapable runs, because both depend on it being non-null.
        oneTimePasswordChallengeModel.onSendOneTimePasswordComplete.observe(this) { result ->
            dismissProgressDialog()
            when (result) {
                is AsyncResult.Success -> {
                    oneTimePasswordChallengeModel.sendOneTimePasswordResult = result.result
                    metricsContext.broadcastScreenLoaded(
                        attributes = additionalMetricsAttributesOnView + mapOf(
                            MetricsAttributeName.CHALLENGE_TYPE to result.result.confirmationCodeEntryType.challengeType.name
                        )
                    )
                    // Any earlier code-entry child is replaced, so a fresh child is created for
                    // the new code.
                    addCodeEntryFragment(
                        result.result.confirmationCodeEntryType,
                        result.result.codeLength,
                        false,
                        fragmentConfig.secondaryCtaDelayTime
                    )
                    startSmsRetrieverIfCapable()
                }
                is AsyncResult.Error -> {
                    // A failed initial send is logged, and the callback passed with the dialog
                    // ends the challenge as failed.
                    Logger.getInstance().log(result.exception)
                    showCancelableDialog(
                        getString(R.string.intuit_identity_default_error),
                        result.exception.localizedMessage
                    ) {
                        notifyChallengeFailed()
                    }
                }
            }
        }

        // Pushes an SMS-retrieved code into the child's autofill LiveData; the code is dropped if
        // no child is present.
        oneTimePasswordChallengeModel.onRetrievedOneTimePassword.observe(this) { code ->
            codeEntryFragment?.codeEntryModel?.codeAutoFillLiveData?.value = code
        }

        oneTimePasswordChallengeModel.onVerifyOneTimePasswordComplete.observe(this) { result ->
            when (result) {
                is AsyncResult.Success -> {
                    // Closes the timed interaction that was started when the code was entered;
                    // challenge types with no mapping record nothing.
                    challengeToInteractionType()?.let {
                        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(it.withPrefix, InteractionStatus.SUCCESS)
                    }

                    metricsContext.broadcastApiEvent(
                        eventName = MetricsEventName.MFA_SIGN_IN_SUCCESS,
                        attributes = additionalMetricsAttributesOnView
                    )

                    // postValue hands the update to the main thread asynchronously, so the child
                    // may see COMPLETE after the progress dialog appears.
                    codeEntryFragment?.codeEntryModel?.codeEntryStatus?.postValue(CodeEntryStatus.COMPLETE)
                    showProgressDialog()
                    // Passed finishes with the returned challenge. RequiresEvaluation leads to a
                    // Google Authenticator follow-up when options are present, and to the general
                    // post-auth challenges otherwise.
                    when (val res = result.result) {
                        is VerifyOneTimePasswordResult.Passed -> {
                            notifyChallengePassed(res.challenge)
                        }
                        is VerifyOneTimePasswordResult.RequiresEvaluation -> {
                            res.ChallengeOptions?.let { options ->
                                notifyAdditionalChallengeRequired(AdditionalChallenge.PostGoogleAuthenticatorChallenge(options))
                            } ?: notifyAdditionalChallengeRequired(AdditionalChallenge.PostAuthChallenges)
                        }
                    }
                }
                is AsyncResult.Error -> {
                    Logger.getInstance().log(result.exception)
                    challengeToInteractionType()?.let {
                        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(it.withPrefix, InteractionStatus.FAILURE)
                    }

                    // A server error reason is passed only when the exception is an
                    // AuthorizationServerException, and null otherwise.
                    metricsContext.broadcastError(MetricsEventName.MFA_SIGN_IN_FAILURE, this::class.java.`package`?.name, (result.exception as? AuthorizationServerException)?.serverErrorReason, result.exception.message)

                    codeEntryFragment?.codeEntryModel?.codeEntryStatus?.postValue(CodeEntryStatus.FAILED)
                    // Falls back to the generic error string when the exception has no localized
                    // message.
                    val errorMessage = result.exception.localizedMessage ?: getString(R.string.intuit_identity_default_error)
                    //Some sign-in errors we treat as terminal
                    if (result.exception is VerifyOneTimePasswordException) {
                        showCancelableDialog(result.exception.title, errorMessage) {
                            when ((result.exception as VerifyOneTimePasswordException).errorAction) {
                                VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN -> {
                                    // signInAgain is reachable only when the hosting activity
                                    // implements AuthorizationClientActivityInteraction; otherwise
                                    // the failure is logged and the challenge fails.
                                    when (val activity = activity) {
                                        is AuthorizationClientActivityInteraction -> {
                                            activity.signInAgain(errorMessage, true)
                                        }
                                        else -> {
                                            Logger.getInstance().logError("Failed to call signInAgain()")
                                            notifyChallengeFailed()
                                        }
                                    }
                                }
                                VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST -> {
                                    notifyChallengeFailed()
                                }
                                else -> {
                                    //Stay on the screen
                                }
                            }
                        }
                    } else if (result.exception is NetworkCommunicationException) {
                        // The escape hatch is offered only when the capability for this challenge
                        // type is not Available (see shouldShowEscapeHatch).
                        if (shouldShowEscapeHatch()) {
                            showCancelableDialogWithEscapeHatch(errorMessage)
                        } else {
                            showCancelableDialog(getString(R.string.intuit_identity_mfa_confirmation_code_entry_failure_dialog_title_text), errorMessage)
                        }
                    } else {
                        showCancelableDialog(getString(R.string.intuit_identity_mfa_confirmation_code_entry_failure_dialog_title_text), errorMessage)
                    }
                }
            }
        }

        // A resend rebuilds the code-entry child from the stored send result and not from the
        // resend result, so the entry type and code length stay as they were. Any exception here,
        // including the !! on a missing send result, is only logged.
        oneTimePasswordChallengeModel.onResendOneTimePasswordComplete.observe(this) { result ->
            when (result) {
                is AsyncResult.Success -> {
                    try {
                        addCodeEntryFragment(
                            oneTimePasswordChallengeModel.sendOneTimePasswordResult!!.confirmationCodeEntryType,
                            oneTimePasswordChallengeModel.sendOneTimePasswordResult!!.codeLength,
                            false,
                            fragmentConfig.secondaryCtaDelayTime
                        )
                    } catch (error: Exception) {
                        Logger.getInstance().log(error)
                    }
                }
                is AsyncResult.Error -> {
                    if (shouldShowEscapeHatch()) {
                        showCancelableDialogWithEscapeHatch(result.exception.localizedMessage)
                    } else {
                        showCancelableDialog(getString(R.string.intuit_identity_default_error), result.exception.localizedMessage)
                    }
                }
            }

            // Runs after either branch, so the progress dialog shown by resendChallenge is always
            // dismissed.
            dismissProgressDialog()
        }

        // Handles the outcome of a phone-number change started from the editor dialog.
        oneTimePasswordChallengeModel.onUserInfoUpdated.observe(this) {
            dismissProgressDialog()

            if (it is AsyncResult.Success) {
                // Throws instead of sending if the model holds no recorded phone or challenge
                // type.
                val recordedPhone = oneTimePasswordChallengeModel.recordedPhoneNumber ?: throw Exception("No recorded phone in onUserInfoUpdated!")
                val challengeType = oneTimePasswordChallengeModel.recordedChallengeType ?: throw Exception("No recorded challenge type in onUserInfoUpdated!")
                // From here on, capableChallengeHandler returns this handler, so later sends,
                // resends and verifies use the updated number.
                _captchaCapableChallengeHandler = SignUpOneTimePasswordHandler(recordedPhone)
                // The result comes back through onSendOneTimePasswordComplete, which replaces the
                // stored send result and the code-entry child.
                oneTimePasswordChallengeModel.sendOneTimePasswordAsync(capableChallengeHandler, identityClient, challengeType)
            } else if (it is AsyncResult.Error) {
                presentPhoneUpdateFailureDialog(it.exception)
            }
        }

        // Because the flag lives in the view model, a recreated fragment does not send a second
        // code.
        if (!oneTimePasswordChallengeModel.didSendOneTimePassword) {
            oneTimePasswordChallengeModel.didSendOneTimePassword = true
            showProgressDialog(R.string.intuit_identity_sending_code)
            oneTimePasswordChallengeModel.sendOneTimePasswordAsync(capableChallengeHandler, identityClient, fragmentConfig.challengeType)
        }
    }

    /**
     * replace discards any previous child, and commit is asynchronous, so codeEntryFragment stays
     * null until the transaction runs. Every call in this class passes shouldDelaySkip as false.
     */
    protected open fun addCodeEntryFragment(confirmationCodeEntryType: ConfirmationCodeEntryType, codeLength: Int, shouldDelaySkip: Boolean, delayTime: Long? = null) {
        childFragmentManager.beginTransaction().replace(
            R.id.subChallengeFragmentLayout,
            CodeEntryFragment.newInstance(
                CodeEntryFragment.Config(
                    confirmationCodeEntryType,
                    codeLength,
                    isConfirmationEditable,
                    fragmentConfig.skipLinkTextResId,
                    shouldDelaySkip,
                    delayTime,
                    additionalMetricsAttributesOnView,
                    fragmentConfig.logoId
                )
            )
        ).commit()
    }

    /**
     * Example: an SMS challenge whose phoneVerificationViaTextMessage status is anything other
     * than Available returns true. Challenge types other than SMS, VOICE and EMAIL always return
     * false.
     */
    protected fun shouldShowEscapeHatch(): Boolean {
        when (fragmentConfig.challengeType) {
            ChallengeType.SMS -> {
                return ConfigurationController.getConfig().capabilityStatusSet.phoneVerificationViaTextMessage != CapabilityStatusSet.AvailabilityStatus.Available
            }
            ChallengeType.VOICE -> {
                return ConfigurationController.getConfig().capabilityStatusSet.phoneVerificationViaVoiceCall != CapabilityStatusSet.AvailabilityStatus.Available
            }
            ChallengeType.EMAIL -> {
                return ConfigurationController.getConfig().capabilityStatusSet.emailVerification != CapabilityStatusSet.AvailabilityStatus.Available
            }
            else -> {}
        }

        return false
    }

    /**
     * Challenge types without a mapping return null, and callers then skip the performance
     * interaction calls.
     */
    private fun challengeToInteractionType(): IntuitIdentityPerformanceInteractionType? = when (fragmentConfig.challengeType) {
        ChallengeType.EMAIL -> IntuitIdentityPerformanceInteractionType.VerifyEmailOneTimePassword
        ChallengeType.SMS -> IntuitIdentityPerformanceInteractionType.VerifyTextMessageOneTimePassword
        ChallengeType.VOICE -> IntuitIdentityPerformanceInteractionType.VerifyVoiceOneTimePassword
        ChallengeType.TOTP -> IntuitIdentityPerformanceInteractionType.VerifyTimeBasedOneTimePassword
        else -> {
            null
        }
    }

    /**
     * Reveals the child's skip button before showing the dialog. OK only dismisses, while the
     * negative button skips the challenge with a null argument.
     */
    private fun showCancelableDialogWithEscapeHatch(message: String?) {
        codeEntryFragment?.codeEntryModel?.showSkipButton()
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.intuit_identity_default_error))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.intuit_identity_sign_up_use_classic_sign_up) { _, _ ->
                notifyChallengeSkipped(null)
            }
            .create()
            .show()
    }

    /**
     * Each new CodeEntryFragment attaches here after addCodeEntryFragment replaces the old one, so
     * every child gets its own set of observers tied to this fragment's lifecycle.
     */
    @Deprecated("Super deprecated")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is CodeEntryFragment) {
            // Passes along whatever value the child emitted with the skip.
            childFragment.codeEntryModel.onSkip.observe(this) {
                notifyChallengeSkipped(it)
            }
            childFragment.codeEntryModel.onEdit.observe(this) {

                editConfirmation()
            }
            // With no send result the event is logged and ignored. An editable confirmation opens
            // the editor, and a non-editable one fails the challenge.
            childFragment.codeEntryModel.onHelp.observe(this) {
                if (oneTimePasswordChallengeModel.sendOneTimePasswordResult?.confirmationCodeEntryType == null) {
                    Logger.getInstance().logError("onEdit event fired, but confirmationCodeEntryType is null!")
                    return@observe
                }

                if (isConfirmationEditable) {
                    editConfirmation()
                } else {
                    notifyChallengeFailed()
                }
            }

            // The type to verify comes from the send result rather than the config, so after a
            // switch to voice the verify call uses the type of the code actually sent.
            childFragment.codeEntryModel.onCodeEntered.observe(this) { code ->
                val challengeTypeToVerify = oneTimePasswordChallengeModel.sendOneTimePasswordResult?.confirmationCodeEntryType?.challengeType
                if (challengeTypeToVerify == null) {
                    Logger.getInstance().logError("onCodeEntered event fired, but confirmationCodeEntryType is null!")
                    return@observe
                }

                // Starts the timed interaction that the verify observer later completes as SUCCESS
                // or FAILURE.
                challengeToInteractionType()?.let {
                    identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(it.withPrefix)
                }
                // The outcome arrives in the onVerifyOneTimePasswordComplete observer registered
                // in onCreate.
                oneTimePasswordChallengeModel.verifyOneTimePasswordAsync(capableChallengeHandler, identityClient, code, challengeTypeToVerify)
            }

            // Acts only for Google Authenticator entry types and is ignored for all others.
            childFragment.codeEntryModel.onAppLink.observe(this) {
                val confirmationCodeEntryType = oneTimePasswordChallengeModel.sendOneTimePasswordResult?.confirmationCodeEntryType
                if (confirmationCodeEntryType == null) {
                    Logger.getInstance().logError("onEdit event fired, but confirmationCodeEntryType is null!")
                    return@observe
                }

                if (confirmationCodeEntryType is GoogleAuthenticatorConfirmationType) {
                    metricsContext.broadcastTap("Open Google Authenticator")
                    try {
                        // getLaunchIntentForPackage returns null when the app is not installed;
                        // the !! then throws, and the catch only logs it.
                        val intent = activity?.packageManager?.getLaunchIntentForPackage("com.google.android.apps.authenticator2")
                        startActivity(intent!!)
                    } catch (error: Exception) {
                        Logger.getInstance().log(error)
                    }
                }
            }
        }
    }

    /**
     * Dismiss leaves the user on the current screen, while Skip passes the challenge without a
     * challenge argument.
     */
    private fun presentPhoneUpdateFailureDialog(error: Exception) {
        error.printStackTrace()

        showNonCancelableDialogWithTwoButtons(
            title = getString(R.string.intuit_identity_phone_update_request_failure_title),
            message = error.localizedMessage,
            positiveButtonLabelResId = R.string.intuit_identity_alert_dismiss,
            negativeButtonLabelResId = R.string.intuit_identity_skip,
            onPositiveButtonPressed = { },
            onNegativeButtonPressed = { // User tapped Skip, go to next screen
                notifyChallengePassed()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume; the retriever is started again each time, but the receiver is
        // registered only once because of the null check.
        startSmsRetrieverIfCapable()
    }

    override fun onDetach() {
        super.onDetach()
        // The receiver is unregistered on every detach; a recreated fragment registers its own.
        if (smsReceiver != null) {
            context?.unregisterReceiver(smsReceiver)
            smsReceiver = null
        }
    }

    /**
     * Starts an SMS retriever, which detects whether an SMS was received when enabled and retrieves the SMS received.
     */
    private fun startSmsRetrieverIfCapable() {
        // Returns early without a context or before the first send succeeds; in that case the
        // send-success observer calls this again once the result is stored.
        val ctx = context ?: return
        val sendResult = oneTimePasswordChallengeModel.sendOneTimePasswordResult ?: return
        // All three conditions must hold: the device has telephony, an SMS app hash is configured,
        // and the entry type is SMS-based.
        val supportsSms = ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        val supportsSmsRetriever = authorizationClient.smsAppHash != null
        val willReceiveSms = sendResult.confirmationCodeEntryType is SMSConfirmationType || sendResult.confirmationCodeEntryType is SmsOowConfirmationType

        if (supportsSms && supportsSmsRetriever && willReceiveSms) {
            val client = SmsRetriever.getClient(ctx)
            // startSmsRetriever returns a Task, so the receiver is registered only in its success
            // listener.
            val task = client.startSmsRetriever()
            task.addOnSuccessListener {
                Logger.getInstance().logInfo("Successfully started retriever, expect broadcast intent")
                // The null check prevents double registration when onResume and a send success
                // both start the retriever.
                if (smsReceiver == null) {
                    // The receiver gets the expected code length and writes retrieved codes into
                    // the model's LiveData, which the observer in onCreate forwards to the child;
                    // hence the cast to MutableLiveData.
                    smsReceiver = OneTimePasswordSmsReceiver(
                        sendResult.codeLength,
                        oneTimePasswordChallengeModel.onRetrievedOneTimePassword as MutableLiveData<String>
                    )
                    ctx.registerReceiverCompat(smsReceiver!!, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
                }
            }
            task.addOnFailureListener { error ->
                Logger.getInstance().logError("Failed to start retriever: ${error.localizedMessage}")
            }
        }
    }

    /**
     * Only ShowEditorDialog opens the editor; every other edit behaviour ends the challenge as
     * failed.
     */
    private fun editConfirmation() {
        if (oneTimePasswordChallengeModel.sendOneTimePasswordResult?.confirmationCodeEntryType == null) {
            Logger.getInstance().logError("onEdit event fired, but confirmationCodeEntryType is null!")
            return
        }

        when (val editBehaviour = fragmentConfig.editBehaviour) {
            is EditBehaviour.ShowEditorDialog -> showConfirmationEditor(editBehaviour)
            else -> notifyChallengeFailed()
        }
    }

    /**
     * The dialog is prefilled with the phone and country recorded by an earlier update, falling
     * back to the configured phone and the country derived from it. For example, on the first open
     * recordedPhoneNumber is null, so confirmationPhone is used.
     */
    private fun showConfirmationEditor(data: EditBehaviour.ShowEditorDialog) {
        val confData = data.confirmationEditorData
        val updateUserInfoDelegate = data.updateUserInfoDelegate
        val context = requireContext()
        val defaultCountry = PhoneInputUtil.countryFromPhone(context, confData.confirmationPhone, confData.defaultPhoneCountryList)
        val recordedPhone = oneTimePasswordChallengeModel.recordedPhoneNumber ?: confData.confirmationPhone
        val recordedCountry = oneTimePasswordChallengeModel.recordedPhoneCountry ?: defaultCountry
        confirmationEditorDialog = ConfirmationEditorDialog().also { dialog ->
            dialog.arguments = Bundle().also { outBundle ->
                outBundle.putString("ARG_CONF_PHONE", recordedPhone)
                // The same values are placed under both the confirmation keys and the recorded
                // keys.
                outBundle.putSerializable("ARG_CONFIRMATION_COUNTRY", recordedCountry as Serializable)
                outBundle.putString("ARG_RECORDED_PHONE", recordedPhone)
                outBundle.putSerializable("ARG_RECORDED_COUNTRY", recordedCountry as Serializable)
                confData.defaultPhoneCountryList?.let { countries ->
                    outBundle.putStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED", ArrayList(countries))
                }
                // SMS is always preselected, and the start time comes from the editor data.
                outBundle.putBoolean("ARG_CONF_USE_SMS", true)
                outBundle.putLong("ARG_START_TIME", confData.phoneEditorTimerStartTime)
            }
            dialog.setActionHandler(object : ConfirmationEditorDialog.ConfirmationCodeEditHandler {
                // A null type maps to SMS. With the same number, a changed type sends a fresh code
                // and an unchanged type resends; a different number updates the account first, and
                // the flow continues in the onUserInfoUpdated observer.
                override fun onRetryPhoneVerification(country: Country, phone: String, type: ConfirmationEditorDialog.ConfirmationType) {
                    dialog.dismiss()
                    val challengeType = when (type) {
                            ConfirmationEditorDialog.ConfirmationType.CONF_TYPE_SMS -> ChallengeType.SMS
                            ConfirmationEditorDialog.ConfirmationType.CONF_TYPE_VOICE -> ChallengeType.VOICE
                            null -> ChallengeType.SMS
                        }
                    val challengeTypeChanged = challengeType != oneTimePasswordChallengeModel.currentChallengeType
                    // Updated before comparing numbers, so the next edit compares against this
                    // choice.
                    oneTimePasswordChallengeModel.currentChallengeType = challengeType

                    if (PhoneInputUtil.doNumbersMatch(recordedCountry.iso2, recordedPhone, country.iso2, phone)) {
                        if (challengeTypeChanged) {
                            Logger.getInstance().logInfo("Changed challenge type send the confirmation code")
                            sendChallenge(challengeType)
                        } else {
                            Logger.getInstance().logInfo("No changes, just resend the confirmation code")
                            resendChallenge(challengeType)
                        }
                    } else {
                        Logger.getInstance().logInfo("Changed phone number... need to update the account")
                        showProgressDialog()
                        oneTimePasswordChallengeModel.updateUserInfoAsync(updateUserInfoDelegate, identityClient, phone, country, challengeType)
                    }
                }
            })
            // Shown through the child fragment manager under a fixed tag.
            dialog.show(childFragmentManager, "TAG_CONFIRMATION_EDITOR_DIALOG")
        }
    }

    /**
     * Completes through onSendOneTimePasswordComplete, which replaces the stored send result.
     */
    internal fun sendChallenge(challengeType: ChallengeType) {
        showProgressDialog(R.string.intuit_identity_sending_code)
        oneTimePasswordChallengeModel.sendOneTimePasswordAsync(capableChallengeHandler, identityClient, challengeType)
    }

    /**
     * Completes through onResendOneTimePasswordComplete, which keeps the stored send result.
     */
    internal fun resendChallenge(challengeType: ChallengeType) {
        showProgressDialog(R.string.intuit_identity_sending_code)
        oneTimePasswordChallengeModel.resendOneTimePasswordAsync(capableChallengeHandler, identityClient, challengeType)
    }

    /**
     * Until a send has succeeded, back presses are ignored here: no tap metric is sent and super
     * is never called.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        oneTimePasswordChallengeModel.sendOneTimePasswordResult?.let {
            it.confirmationCodeEntryType.let { entryType ->
                metricsContext.broadcastTap(entryType.negativeMetricsEventValue)
                super.backButtonClicked(backButton)
            }
        }
    }

    companion object {
        /**
         * fragmentConfig is set here before the fragment attaches, because the lazy properties and
         * onCreate read it.
         */
        fun newInstance(config: Config): OneTimePasswordChallengeFragment {
            return OneTimePasswordChallengeFragment().apply {
                fragmentConfig = config
            }
        }
    }
}
