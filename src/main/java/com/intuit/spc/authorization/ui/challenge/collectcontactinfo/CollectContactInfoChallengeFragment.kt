/*
 * Shows a form that collects a phone number, a username and/or an email address, as chosen by the
 * Config's field set, and submits them through CollectContactInfoChallengeViewModel. Input
 * listeners and validators call updateValidationState, which runs validateAllFields and stores the
 * result in the view model; that result and the in-progress flag together enable the Continue
 * button. Continue sends the non-blank values of the shown fields, and the result comes back on
 * collectContactInfoEvent, which is observed in onCreate. On success the data is persisted and
 * either a one-time-password sub-challenge is started or the challenge is passed; on error a
 * cancelable dialog is shown. The view binding is valid only between onViewCreated and
 * onDestroyView.
 */
package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton

import androidx.annotation.StringRes

import com.intuit.identity.Logger
import com.intuit.identity.common.Country
import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.SignUpSignInInputServices
import com.intuit.iip.common.validators.ValidatorViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengeCollectContactInfoBinding
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.responses.validate.EmailStatusType
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.GraphQLVerifySession
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import com.intuit.spc.authorization.ui.common.view.validatededittext.ValidationResult

internal class CollectContactInfoChallengeFragment : BaseChallengeWithSubChallengesFragment<CollectContactInfoChallengeFragment.Config>(),
    PhoneInputDelegate {
    companion object {
        /**
         * Element id reported by the tap metric that onContinue broadcasts.
         */
        const val CONTINUE_BUTTON_METRICS_ID = "Continue Button"

        /**
         * The config must be set here, before any lazy property below reads fragmentConfig.
         */
        fun newInstance(
            config: Config
        ): CollectContactInfoChallengeFragment {
            return CollectContactInfoChallengeFragment().also {
                it.fragmentConfig = config
            }
        }
    }

    /**
     * The field set decides which inputs are shown, validated and submitted, and each field type
     * is looked up once by the lazy properties. Parceling is written by hand, so the write order
     * and the read order must stay identical.
     */
    data class Config(
        val title: String,
        val message: String,
        val metricsScreenId: MetricsScreenId,
        val fields: Set<ContactInfoField>,
        @StringRes val legalPrivacyTextResId: Int?,
        val authChallenge: AuthChallenge
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * Order: title, message, screen id name, field count followed by each field, presence flag
         * with optional resource id, then challenge name.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(title)
            writeString(message)
            writeString(metricsScreenId.name)
            // The count comes first so the reader knows how many parcelables follow; two fields
            // write 2 and then two parcelables.
            writeInt(fields.size)
            fields.forEach { aField ->
                writeParcelable(aField, flags)
            }
            // presence flag followed by the value
            if (legalPrivacyTextResId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(legalPrivacyTextResId)
            }
            // Enums are stored by name, so renaming a constant makes valueOf throw when an older
            // parcel is read.
            writeString(authChallenge.name)
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The non-null assertions throw if a string came back null, which only happens
                // when the parcel was not written by writeToParcel.
                val title = readString()!!
                val message = readString()!!
                val metricsScreenId = MetricsScreenId.valueOf(readString()!!)
                val numOfFields = readInt()
                val fields = mutableSetOf<ContactInfoField>().apply {
                    for (ii in 0 until numOfFields) {
                        add(readParcelable(Config::class.java.classLoader)!!)
                    }
                }
                // A flag of 0 yields null and no second int is read; a flag of 1 followed by 42
                // yields 42.
                val terms = if (readInt() == 0) null else readInt()
                val authChallenge = AuthChallenge.valueOf(readString()!!)
                Config(
                    title = title,
                    message = message,
                    metricsScreenId = metricsScreenId,
                    fields = fields,
                    legalPrivacyTextResId = terms,
                    authChallenge = authChallenge
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Config>(size)
        }
    }

    /**
     * Nulled in onDestroyView; reading viewBinding while this is null throws.
     */
    private var _viewBinding: FragmentChallengeCollectContactInfoBinding? = null
    /**
     * Becomes true only after a successful submission; cancelRemediation uses it to choose between
     * passing and failing.
     */
    private var canCancelRemediation = false
    override val initialChallengeLayout = R.layout.fragment_challenge_collect_contact_info
    private val viewModel by provideViewModel<CollectContactInfoChallengeViewModel>()
    /**
     * Runs the asynchronous server-side email check whose results configureEmailValidation
     * observes.
     */
    private val validatorViewModel by provideViewModel<ValidatorViewModel>()
    private val inputValidators: SignUpSignInInputServices by lazy {
        authorizationClient.signUpInputValidatorsInternal()
    }

    // Metrics
    private val metricsContext by lazy {
        // Lazy because it needs fragmentConfig and authorizationClient, which are only available
        // once the fragment is attached.
        MetricsContext(
            screenId = fragmentConfig.metricsScreenId.value,
            offeringId = authorizationClient.offeringId,
            screenAttributes = additionalScreenAttributes
        )
    }

    /**
     * Null means the field type is not in the config, and the matching input is hidden and skipped
     * in validation and submission.
     */
    private val phoneContactInfoField by lazy {
        fragmentConfig.fields.filterIsInstance<ContactInfoField.Phone>().firstOrNull()
    }
    private val emailContactInfoField by lazy {
        fragmentConfig.fields.filterIsInstance<ContactInfoField.Email>().firstOrNull()
    }
    private val usernameContactInfoField by lazy {
        fragmentConfig.fields.filterIsInstance<ContactInfoField.Username>().firstOrNull()
    }

    private val viewBinding get() = _viewBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh creation, so a recreated fragment neither repeats the screen-loaded
        // metric nor resets the view model's email visibility.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()

            if (emailContactInfoField != null) {
                // When email is not configured it stays hidden until the username validator finds
                // a username that looks like an email address.
                viewModel.isEmailDisplayed.value = true
            }
        }

        // Registered against the fragment's own lifecycle in onCreate, so each observer is added
        // once per fragment instance rather than once per view.
        configureEmailValidation()

        viewModel.collectContactInfoEvent.observe(this) {
            when (it) {
                is AsyncResult.Success -> {
                    onCollectContactInfoComplete(it.result)
                }
                is AsyncResult.Error -> {
                    handleAsyncError(it.exception)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the layout the base class inflated from initialChallengeLayout.
        _viewBinding = FragmentChallengeCollectContactInfoBinding.bind(initialChallengeView!!)

        configureLegalPrivacyText()

        viewBinding.titleTextView.text = fragmentConfig.title
        viewBinding.messageTextView.text = fragmentConfig.message

        configurePhoneInput()
        configureUsernameInput()
        configureEmailInput()

        viewBinding.continueButton.setOnClickListener {
            onContinue()
        }

        // Email visibility is driven only by this view model flag, so it survives view recreation.
        viewModel.isEmailDisplayed.observe(viewLifecycleOwner) { isEmailDisplayed ->
            viewBinding.emailValidatedEditText.visibility = if (isEmailDisplayed) View.VISIBLE else View.GONE
        }
        // The button depends on both flags, so a change in either one recomputes it.
        viewModel.isContinueEnabled.observe(viewLifecycleOwner) {
            updateContinueButtonEnabled()
        }
        viewModel.isInProgress.observe(viewLifecycleOwner) {
            updateContinueButtonEnabled()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the focus-out callbacks before the binding reference is dropped.
        viewBinding.usernameValidatedEditText.setFocusOutTextChangedListener(null)
        viewBinding.emailValidatedEditText.setFocusOutTextChangedListener(null)
        _viewBinding = null
    }

    private fun updateContinueButtonEnabled() {
        // A null isContinueEnabled disables the button, while a null isInProgress counts as not in
        // progress.
        viewBinding.continueButton.isEnabled = viewModel.isContinueEnabled.value == true && viewModel.isInProgress.value != true
    }

    private fun configurePhoneInput() {
        phoneContactInfoField?.let {
            viewBinding.phoneInputView.visibility = View.VISIBLE
            viewBinding.phoneInputView.setDelegate(this)
            viewBinding.phoneInputView.setRequired(it.isRequired)
            // An optional phone starts out valid and a required one starts out invalid.
            viewBinding.phoneInputView.setPhoneValid(!it.isRequired)
            viewBinding.phoneInputView.setMessagingRateTextDisplayed(true)
            // Verification is allowed unless the field's type is NONE.
            viewBinding.phoneInputView.setVerificationAllowed(it.verificationType != VerificationType.NONE)
            viewBinding.phoneInputView.setVerificationForced(true)
            viewBinding.phoneInputView.setOfferingId(offeringId)
            viewBinding.phoneInputView.setScreenId(fragmentConfig.metricsScreenId.value)
        } ?: run {
            viewBinding.phoneInputView.visibility = View.GONE
        }
    }

    private fun configureUsernameInput() {
        usernameContactInfoField?.let {
            viewBinding.usernameValidatedEditText.visibility = View.VISIBLE
            viewBinding.usernameValidatedEditText.isRequired = it.isRequired

            viewBinding.usernameValidatedEditText.setValidator {
                // The decision to copy runs once: only while shouldCopyUsernameToEmail is still
                // null, no email field is configured and the username passes the email validator.
                // It then reveals the email field and turns on copying.
                if (viewModel.shouldCopyUsernameToEmail == null && emailContactInfoField == null && inputValidators.emailAddressValidator.isValid(it)) {
                    viewBinding.emailValidatedEditText.visibility = View.VISIBLE
                    viewModel.shouldCopyUsernameToEmail = true
                    viewModel.isEmailDisplayed.value = true
                }

                // The username's own result comes only from the user-id validator, whether or not
                // the copy branch ran.
                if (inputValidators.createUserIdValidator.isValid(it)) {
                    ValidationResult.Passed
                } else {
                    ValidationResult.Failed(getString(R.string.intuit_identity_invalid_user_id))
                }
            }

            viewBinding.usernameValidatedEditText.afterValidation {
                updateValidationState()
            }

            // While copying is active, the email field is filled from the username, so an Email
            // focus-out is reported as well.
            viewBinding.usernameValidatedEditText.setFocusOutTextChangedListener { text, wasAutoFilled ->
                metricsContext.broadcastFieldFocusOut("User ID", text.isNotEmpty(), wasAutoFilled)

                if (viewModel.shouldCopyUsernameToEmail == true) {
                    metricsContext.broadcastFieldFocusOut("Email", text.isNotEmpty(), wasAutoFilled)
                }
            }

            // Copying is wired only when the config has no email field of its own.
            if (emailContactInfoField == null) {
                // Text will be copied to email field unless the user has removed the auto-filled email field
                // and invalidated it.
                viewBinding.usernameValidatedEditText.addTextChangedListener {
                    if (viewModel.shouldCopyUsernameToEmail == true) {
                        viewBinding.emailValidatedEditText.text = it
                    }
                }

                // Any focus-out on the email field sets the flag to false rather than null, so the
                // username validator never re-enables copying.
                viewBinding.emailValidatedEditText.setFocusOutTextChangedListener { _, _ ->
                    // Remove email "auto-fill" behavior in the event the user removes or invalidates the copied email.
                    viewModel.shouldCopyUsernameToEmail = false
                }
            }
        } ?: run {
            viewBinding.usernameValidatedEditText.visibility = View.GONE
        }
    }

    private fun configureEmailInput() {
        with(viewBinding.emailValidatedEditText) {
            // With no configured email field this defaults to required, because the field is only
            // shown when it holds the copied username.
            isRequired = emailContactInfoField?.isRequired ?: true
            setEmailInputType()
            setValidator {
                if (inputValidators.emailAddressValidator.isValid(it)) {
                    ValidationResult.Passed
                } else {
                    ValidationResult.Failed(getString(R.string.intuit_identity_invalid_email_address))
                }
            }
            setAutoFillHintType(View.AUTOFILL_HINT_EMAIL_ADDRESS)
            afterValidation {
                updateValidationState()
            }
            setFocusOutTextChangedListener { text, wasAutoFilled ->
                validateEmailAsync()
                metricsContext.broadcastFieldFocusOut("Email", text.isNotEmpty(), wasAutoFilled)
            }
        }
    }

    fun validateEmailAsync() {
        val emailAddress = viewBinding.emailValidatedEditText.text.toString().trim()

        // Empty input produces no server request.
        if (!with(CommonUtil) { emailAddress.notNullOrEmpty() }) {
            Logger.getInstance().logWarn("skipping validateEmailAsync() due to problem getting text from email edit text field")
            return
        }

        // The outcome arrives later on validatorViewModel.emailValidateResultLiveEvent.
        validatorViewModel.validateEmail(emailAddress)
    }

    /**
     *  Shows the matching error on the email field for each email validation result
     */
    private fun configureEmailValidation() {
        // observe the results of the asynchronous email validation
        validatorViewModel.emailValidateResultLiveEvent.observe(
            this
        )
        { validateEmailResult ->
            when (validateEmailResult.statusType) {
                // Each of the three listed statuses maps to its own message, and any other status
                // leaves the field as it is.
                EmailStatusType.WARNING -> {
                    setEmailValidatedEditText(R.string.intuit_identity_warning_double_check_email_address)
                }
                EmailStatusType.ERROR -> {
                    setEmailValidatedEditText(R.string.intuit_identity_warning_invalid_email_address_format)
                }
                EmailStatusType.UNKNOWN -> {
                    setEmailValidatedEditText(R.string.intuit_identity_invalid_email_address)
                }
                else -> {
                    ValidationResult.Passed
                }
            }
        }
    }

    /**
     * Forces a visible failure even when the local validator had passed the text.
     */
    private fun setEmailValidatedEditText(errorMessage: Int) {
        val validationErrorMessage = getString(errorMessage)
        viewBinding.emailValidatedEditText.validate(
            ValidationResult.Failed(
                validationErrorMessage
            ),
            updateVisualState = true,
            forceHideErrors = false
        )
    }

    private fun configureLegalPrivacyText() {
        // Legal text is shown only when a resource id is given and a phone field is configured.
        if (fragmentConfig.legalPrivacyTextResId == null || phoneContactInfoField == null) {
            viewBinding.legalText.legalPrivacyLayout.visibility = View.GONE
        } else {
            configureLegalLinks(viewBinding.legalText.legalPrivacyTv, viewBinding.legalText.updatedOnTextView, getString(fragmentConfig.legalPrivacyTextResId!!))
        }
    }

    /**
     * A phone focus-out has no effect here.
     */
    override fun onPhoneFocusOut(
        text: CharSequence,
        wasAutoFilled: Boolean
    ) {
        // no operation
    }

    override fun phoneNumberChanged(
        isValid: Boolean,
        country: Country,
        phoneNumber: String
    ) {
        // Stored for handlePhoneEditorAction; validateAllFields queries the phone view directly.
        viewModel.isPhoneValid = isValid
        updateValidationState()
    }

    /**
     * Returns the validity last reported by phoneNumberChanged.
     */
    override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType) = viewModel.isPhoneValid

    private fun onContinue() {
        authorizationClientActivityInteraction.dismissKeyboard()
        metricsContext.broadcastTap(CONTINUE_BUTTON_METRICS_ID)
        showProgressDialog(R.string.intuit_identity_updating_info)

        // Use email value only if the email field is displayed.
        val emailValue = if (viewModel.isEmailDisplayed.value == true && !viewBinding.emailValidatedEditText.text.isBlank()) {
            viewBinding.emailValidatedEditText.text
        } else {
            null
        }

        viewModel.collectContactInfoAsync(
            phoneNumber = if (phoneContactInfoField != null && !viewBinding.phoneInputView.getUnformattedNumberWithCountryCode().isNullOrBlank()) {
                viewBinding.phoneInputView.getUnformattedNumberWithCountryCode()
            } else {
                null
            },
            username = if (usernameContactInfoField != null && !viewBinding.usernameValidatedEditText.text.isBlank()) {
                viewBinding.usernameValidatedEditText.text
            } else {
                null
            },
            emailAddress = emailValue,
            authChallenge = fragmentConfig.authChallenge,
            offeringId = authorizationClient.offeringId
        )
    }

    /**
     * Returns false when every field is either unconfigured or optional and blank, because there
     * would be nothing to submit. Otherwise each configured field is validated without a visual
     * update, and all of them must pass.
     */
    private fun validateAllFields(): Boolean {
        val usernameRule =
            usernameContactInfoField == null ||
                    (!usernameContactInfoField!!.isRequired && viewBinding.usernameValidatedEditText.text.isBlank())
        val phoneRule =
            phoneContactInfoField == null ||
                    (!phoneContactInfoField!!.isRequired && viewBinding.phoneInputView.getUnformattedNumberWithCountryCode().isNullOrBlank())
        val emailRule =
            emailContactInfoField == null ||
                    (!emailContactInfoField!!.isRequired && viewBinding.emailValidatedEditText.text.isBlank())
        if (usernameRule && phoneRule && emailRule) {
            return false
        }

        var rc = true
        // The phone result is assigned rather than and-ed, which works only because the phone is
        // checked first.
        phoneContactInfoField?.let {
            viewBinding.phoneInputView.validate()
            rc = viewBinding.phoneInputView.isValid()
        }
        usernameContactInfoField?.let {
            viewBinding.usernameValidatedEditText.validate(updateVisualState = false, forceHideErrors = false)
            rc = rc && viewBinding.usernameValidatedEditText.isValid()
        }
        // Keyed on visibility, so a copied email must be valid even when no email field is
        // configured.
        if (viewModel.isEmailDisplayed.value == true) {
            viewBinding.emailValidatedEditText.validate(updateVisualState = false, forceHideErrors = false)
            rc = rc && viewBinding.emailValidatedEditText.isValid()
        }

        return rc
    }

    private fun updateValidationState() {
        viewModel.isContinueEnabled.value = validateAllFields()
    }

    /**
     * Runs after a successful submission. Phone verification takes priority over email
     * verification, and if neither applies the challenge passes at once.
     */
    private fun onCollectContactInfoComplete(updatedContactInfo: CollectContactInfoChallengeViewModel.ContactInfo) {
        // Once the data is saved, a later cancel counts as a pass.
        canCancelRemediation = true
        viewModel.isInProgress.value = false
        updateContinueButtonEnabled()
        metricsContext.broadcastApiEvent(MetricsEventName.COLLECT_CONTACT_INFO_SUCCESS)

        // Persist the updated contact info.
        authorizationClient.secureDataInternal.transactionAsync { secureData ->
            secureData.updateContactInfo(updatedContactInfo)
        }

        if (phoneContactInfoField != null && (viewBinding.phoneInputView.isVerificationRequired || viewBinding.phoneInputView.isVerificationForced)) {
            // The progress dialog is dismissed here only on the OTP paths.
            dismissProgressDialog()

            startOTP(
                (when (phoneContactInfoField!!.verificationCredential) {
                    ContactInfoField.PhoneVerificationCredential.SMS -> SMSConfirmationType()
                    ContactInfoField.PhoneVerificationCredential.VOICE -> VoiceConfirmationType()
                }).apply {
                    // The phone destination is the formatted national number, while the email path
                    // uses the typed text.
                    maskedDestination = viewBinding.phoneInputView.getFormattedNationalNumber()
                }
            )
        } else if (emailContactInfoField?.requireVerification == true) {
            dismissProgressDialog()

            startOTP(
                EmailConfirmationType().apply {
                    maskedDestination = viewBinding.emailValidatedEditText.text
                }
            )
        } else {
            notifyChallengePassed(AuthChallenge.COLLECT_CONTACT_INFO)
        }
    }

    /**
     * Adds a one-time-password screen whose destination cannot be edited; its outcome comes back
     * through the onSubChallenge callbacks below.
     */
    private fun startOTP(confirmationCodeEntryType: ConfirmationCodeEntryType) {
        addSubChallengeFragment(
            OneTimePasswordChallengeFragment.newInstance(
                OneTimePasswordChallengeFragment.Config(
                    capableChallengeHandler = GraphQLVerifySession(
                        confirmationEntryType = confirmationCodeEntryType
                    ),
                    editBehaviour = EditBehaviour.NotEditable
                )
            )
        )
    }

    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        // Any passed sub-challenge passes this challenge, whatever its challengeType.
        notifyChallengePassed(AuthChallenge.COLLECT_CONTACT_INFO)
    }

    override fun onSubChallengeFailed() {
        // Removing the code screen returns the user to the form; the contact info is already saved
        // at this point.
        removeSubChallengeFragment()
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        metricsContext.broadcastTap("Cancel")
        super.backButtonClicked(backButton)
    }

    fun cancelRemediation() {
        // A pass is reported only if a submission has already succeeded; otherwise the challenge
        // fails.
        if (canCancelRemediation) {
            // Pass the collect contact info challenge if the contact info was already collected
            notifyChallengePassed(AuthChallenge.COLLECT_CONTACT_INFO)
        } else {
            notifyChallengeFailed()
        }
    }

    private fun handleAsyncError(errorResponse: Exception) {
        metricsContext.broadcastError(
            eventName = MetricsEventName.COLLECT_CONTACT_INFO_FAILURE,
            errorDomain = javaClass.`package`?.name,
            throwable = errorResponse
        )
        dismissProgressDialog()

        // A duplicate-user server error gets a null first text; any other error gets the default
        // error string. The exception's localized message is always passed second.
        showCancelableDialog(
            if (errorResponse is IUSServiceException && errorResponse.errorType == IdentityServerException.IdentityServerErrorType.DUPLICATE_USER) {
                null
            } else getString(R.string.intuit_identity_default_error),
            errorResponse.localizedMessage
        ) {
            // Runs when the dialog is dismissed, clearing the in-progress flag so Continue can be
            // enabled again.
            viewModel.isInProgress.value = false
            updateContinueButtonEnabled()
        }
    }
}
