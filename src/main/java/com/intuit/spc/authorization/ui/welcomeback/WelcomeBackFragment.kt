/*
 * Shows a post-sign-in screen that collects whichever of first name, last name, phone and email
 * the Config marks as needed, then passes the entered values to WelcomeBackViewModel. The Config
 * becomes a WelcomeBackDataObject when the view model is first created, and lazy ContactInfoField
 * values derived from that object decide which inputs are shown. Every field validation re-checks
 * all visible fields to decide whether Continue is enabled. Continue copies non-blank inputs into
 * the view model, whose LiveData events drive the dialogs, a one-time-password sub-challenge,
 * sign-out or the hand-off in proceed. fragmentConfig must be set, as newInstance does, before the
 * view model is first touched.
 */
package com.intuit.spc.authorization.ui.welcomeback

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.Logger
import com.intuit.identity.SignOutReason
import com.intuit.identity.common.Country
import com.intuit.identity.feature.profilevalidation.ValidateEmailResult
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.partnerauth.PartnerSignInActivity
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.FragmentExtensions
import com.intuit.iip.common.util.SignUpSignInInputServices
import com.intuit.iip.common.validators.ValidatorViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.WelcomeBackBinding
import com.intuit.spc.authorization.handshake.internal.http.responses.validate.EmailStatusType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.ContactInfoField
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.VerificationType
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorData
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.RecordContactInfoDelegate
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.GraphQLVerifySession
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import com.intuit.spc.authorization.ui.common.view.validatededittext.ValidationResult
import java.util.Calendar

/**
 * Also acts as the PhoneInputDelegate for phoneInputView, so phone validity changes and phone
 * focus-out events come back through phoneNumberChanged and onPhoneFocusOut.
 */
class WelcomeBackFragment : BaseChallengeWithSubChallengesFragment<WelcomeBackFragment.Config>(), PhoneInputDelegate {

    /**
     * Parameters for configuring the WelcomeBackFragment.
     *
     * @property isEmailUpdateRequired Whether an email collection is required.
     * @property isPhoneNumberRequired Whether a phone number collection is required.
     * @property isPhoneVerificationRequired Whether phone verification is required.
     * @property isFullNameUpdateRequired Whether a full name collection is required.
     * @property isForcePhoneVerification Whether phone verification is forced.
     * @property phoneNumber The user's phone number, if previously provided.
     * @property userName The user's username.
     * @property email The user's email, if previously provided.
     * @property firstName The user's first name, if previously provided.
     * @property lastName The user's last name, if previously provided.
     * @property scopes The scopes passed on when proceeding after sign in.
     * @property phoneCountriesProvided The default phone countries offered by the phone editor.
     * @property isPartnerSignIn Whether the flow is a partner sign in.
     */
    data class Config(
        val isEmailUpdateRequired: Boolean = false,
        val isPhoneNumberRequired: Boolean = false,
        val isPhoneVerificationRequired: Boolean = false,
        val isFullNameUpdateRequired: Boolean = false,
        val isForcePhoneVerification: Boolean = false,
        val phoneNumber: String? = "",
        val userName: String = "",
        val email: String? = "",
        val firstName: String? = "",
        val lastName: String? = "",
        val scopes: List<String>? = null,
        val phoneCountriesProvided: List<String>? = null,
        val isPartnerSignIn: Boolean = false
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Fields are written in a fixed order that createFromParcel must read back in exactly the
         * same order; any field added here needs a matching read at the same position. Booleans
         * are stored as ints, 1 for true and 0 for false.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(if (isEmailUpdateRequired) 1 else 0)
                writeInt(if (isPhoneNumberRequired) 1 else 0)
                writeInt(if (isPhoneVerificationRequired) 1 else 0)
                writeInt(if (isFullNameUpdateRequired) 1 else 0)
                writeInt(if (isForcePhoneVerification) 1 else 0)
                writeString(phoneNumber)
                writeString(userName)
                writeString(email)
                writeString(firstName)
                writeString(lastName)
                writeStringList(scopes)
                writeStringList(phoneCountriesProvided)
                writeInt(if (isPartnerSignIn) 1 else 0)
            }
        }

        /**
         * Reads back in the order writeToParcel wrote. userName is forced non-null because it is
         * written from a non-null String. A null scopes or phoneCountriesProvided list is written
         * by writeStringList as a null list, and createStringArrayList then returns null, so null
         * survives the round trip.
         */
        companion object CREATOR : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                Config(
                    isEmailUpdateRequired = readInt() != 0,
                    isPhoneNumberRequired = readInt() != 0,
                    isPhoneVerificationRequired = readInt() != 0,
                    isFullNameUpdateRequired = readInt() != 0,
                    isForcePhoneVerification = readInt() != 0,
                    phoneNumber = readString(),
                    userName = readString()!!,
                    email = readString(),
                    firstName = readString(),
                    lastName = readString(),
                    scopes = createStringArrayList(),
                    phoneCountriesProvided = createStringArrayList(),
                    isPartnerSignIn = readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Config?>(size)
        }
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; use viewBinding, which throws outside
     * that window.
     */
    private var _viewBinding: WelcomeBackBinding? = null

    /**
     * Built on first use from the screen name and offeringId; shared by the view model and the
     * focus-out and sign-out metrics here.
     */
    internal val metricsContext: MetricsContext by lazy {
        MetricsContext(
            "Update Contact Info",
            offeringId
        )
    }

    /**
     * Resolved once from the view model's data object; null means the first-name input is hidden
     * and left out of validateAllFields and onContinue. The first access creates the view model,
     * so fragmentConfig must already be set.
     */
    private val firstnameContactInfoField: ContactInfoField.Firstname?
            by lazy {
                if (viewModel.welcomeBackDataObject.isFullNameUpdateRequired) {
                    ContactInfoField.Firstname(isRequired = true)
                } else {
                    null
                }
            }

    private val lastnameContactInfoField: ContactInfoField.Lastname?
            by lazy {
                if (viewModel.welcomeBackDataObject.isFullNameUpdateRequired) {
                    ContactInfoField.Lastname(isRequired = true)
                } else {
                    null
                }
            }

    /**
     * Present when the phone must be updated or verified. Verification type is REQUIRED only when
     * verification is required, otherwise DEFAULT; NONE is never chosen here, so
     * configurePhoneInput always allows verification.
     */
    private val phoneContactInfoField: ContactInfoField.Phone?
            by lazy {
                if (viewModel.welcomeBackDataObject.isPhoneUpdateRequired || viewModel.welcomeBackDataObject.isPhoneVerificationRequired) {
                    ContactInfoField.Phone(
                        isRequired = true,
                        verificationType = if (viewModel.welcomeBackDataObject.isPhoneVerificationRequired) {
                            VerificationType.REQUIRED
                        } else {
                            VerificationType.DEFAULT
                        }
                    )
                } else {
                    null
                }
            }

    /**
     * Email is required but needs neither confirmation nor verification.
     */
    private val emailContactInfoField: ContactInfoField.Email?
            by lazy {
                if (viewModel.welcomeBackDataObject.isEmailUpdateRequired) {
                    ContactInfoField.Email(
                        isRequired = true,
                        requireConfirmation = false,
                        requireVerification = false
                    )
                } else {
                    null
                }
            }

    /**
     * Created on first use with requireContext(), so it must not be touched before the fragment is
     * attached.
     */
    private val dialogWrapper: DialogWrapper by lazy { DialogWrapper(requireContext()) }

    private val validatorViewModel: ValidatorViewModel
            by provideViewModel { ValidatorViewModel(identityClient) }

    private val inputValidators: SignUpSignInInputServices
            by lazy { authorizationClient.signUpInputValidatorsInternal() }

    /**
     * Copies the Config into a WelcomeBackDataObject, turning null strings into "". The
     * forced-verification flag from the Config is then replaced by the entry under
     * ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION in the client's fragment params, whenever those
     * params exist. For example, if the params are present but lack the key, or hold a non-Boolean
     * value, the flag becomes false even when the Config said true. If the params are absent, the
     * Config value is kept.
     */
    private val viewModel: WelcomeBackViewModel by provideViewModel {
        WelcomeBackViewModel(
            WelcomeBackDataObject().apply {
                username = fragmentConfig.userName
                isEmailUpdateRequired = fragmentConfig.isEmailUpdateRequired
                isPhoneUpdateRequired = fragmentConfig.isPhoneNumberRequired
                isPhoneVerificationRequired = fragmentConfig.isPhoneVerificationRequired
                isPhoneVerificationForced = fragmentConfig.isForcePhoneVerification
                isFullNameUpdateRequired = fragmentConfig.isFullNameUpdateRequired
                phoneNumber = fragmentConfig.phoneNumber ?: ""
                username = fragmentConfig.userName
                email = fragmentConfig.email ?: ""
                firstName = fragmentConfig.firstName ?: ""
                lastName = fragmentConfig.lastName ?: ""
                scopes = fragmentConfig.scopes
                defaultPhoneList = fragmentConfig.phoneCountriesProvided
                val welcomeBackParams = authorizationClient.getFragmentParamsInternal(TAG)
                welcomeBackParams?.let {
                    isPhoneVerificationForced = (it[ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION] as? Boolean) ?: false
                    Logger.getInstance().logInfo("WelcomeBack: forcePhoneVerification is $isPhoneVerificationForced")
                }
            },
            metricsContext,
            identityClient
        )
    }

    override val initialChallengeLayout = R.layout.welcome_back

    /**
     * Throws if read before onViewCreated or after onDestroyView.
     */
    private val viewBinding: WelcomeBackBinding
        get() = _viewBinding!!

    /**
     * The email-validation observer is registered here, once per fragment instance, against the
     * fragment's own lifecycle rather than the view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configureEmailValidation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view the base class exposes as initialChallengeView, which is expected to
        // be inflated from initialChallengeLayout by now.
        _viewBinding = WelcomeBackBinding.bind(initialChallengeView!!)

        viewBinding.apply {
            configureNameInput()
            configurePhoneInput()
            configureEmailInput()
        }

        // Both this observer and the isInProgress observer recompute the button state, so either
        // change re-evaluates the full condition.
        viewModel.isContinueEnabled.observe(viewLifecycleOwner) {
            updateContinueButtonEnabled()
        }

        viewModel.isInProgress.observe(viewLifecycleOwner) {
            updateContinueButtonEnabled()
        }

        // With the testing flag skipRecordContactInfo set, the contact-info call is bypassed and
        // the flow proceeds with the fixed username "IAMTEST" and no scopes.
        viewBinding.wbContinueButton.setOnClickListener {
            if (authorizationClient.testingConfiguration.skipRecordContactInfo) {
                Logger.getInstance().logVerbose("Skipping recordContactInfo service call for tests")
                proceed("IAMTEST", null)
            } else {
                onContinue()
            }
        }

        viewBinding.skipTV.setOnClickListener {
            viewModel.skip("Skip Button")
        }

        // The update and skip events both show the same progress dialog, each with its own
        // message; the oneTimePassword observer dismisses it.
        viewModel.showProgressDialog.observe(viewLifecycleOwner) {
            dialogWrapper.showProgressDialog(R.string.intuit_identity_updating_info)
        }

        viewModel.showSkipDialog.observe(viewLifecycleOwner) {
            dialogWrapper.showProgressDialog(R.string.intuit_identity_skipping_update_info)
        }

        viewModel.showContinueErrorDialog.observe(viewLifecycleOwner) {
            dialogWrapper.showCancelableDialog(
                getString(R.string.intuit_identity_welcome_back_error_title),
                it,
            )
        }

        // Dismiss only closes the dialog. The Skip choice closes it and still proceeds with the
        // stored username and scopes, so a failed skip can be overridden by the user.
        viewModel.showSkipErrorDialog.observe(viewLifecycleOwner) {
            dialogWrapper.getDialogBuilder(
                title = getString(R.string.intuit_identity_welcome_back_generic_error_title),
                message = it
            ).setPositiveButton(R.string.intuit_identity_alert_dismiss) { dialogInter, _ ->
                dialogInter.dismiss()
            }.setNegativeButton(R.string.intuit_identity_skip) { dialogInter, _ ->
                dialogInter.dismiss()
                proceed(
                    viewModel.welcomeBackDataObject.username,
                    viewModel.welcomeBackDataObject.scopes
                )
            }.show()
        }

        // Starts phone verification as a sub-challenge: an SMS one-time password sent to the
        // formatted national number. The editor dialog is seeded with that number, the default
        // country list and the current time in milliseconds. When verification is forced, the skip
        // link reads as a try-again-later option instead of Skip. The outcome returns through the
        // onSubChallenge callbacks below.
        viewModel.oneTimePassword.observe(viewLifecycleOwner) {
            dialogWrapper.dismissProgressDialog()

            addSubChallengeFragment(
                OneTimePasswordChallengeFragment.newInstance(
                    OneTimePasswordChallengeFragment.Config(
                        capableChallengeHandler = GraphQLVerifySession(
                            challengeOption = ChallengeOption(
                                AuthChallenge.SMS_OTP,
                                value = it.formattedNationalNumber
                            )
                        ),
                        editBehaviour = EditBehaviour.ShowEditorDialog(
                            ConfirmationEditorData(
                                it.formattedNationalNumber,
                                it.defaultPhoneList,
                                Calendar.getInstance().time.time
                            ),
                            RecordContactInfoDelegate(it.username)
                        ),
                        skipLinkTextResId = if (it.isPhoneVerificationForced) {
                            R.string.intuit_identity_mfa_try_again_later
                        } else {
                            R.string.intuit_identity_skip
                        }
                    )
                )
            )
        }

        viewModel.proceedToPostSignIn.observe(viewLifecycleOwner) {
            proceed(it.username, it.scopes)
        }

        // An Error result throws from inside the observer. A Success whose result is
        // ChallengeRequired or Passed proceeds with the stored username and scopes. Any other
        // result is ignored.
        viewModel.signInComplete.observe(viewLifecycleOwner) {
            if (it is AsyncResult.Error) {
                throw IntuitIdentityException(
                    message = getString(R.string.intuit_identity_sign_in_failure)
                )
            } else if (it is AsyncResult.Success && (it.result is AuthResult.ChallengeRequired || it.result is AuthResult.Passed)) {
                proceed(
                    viewModel.welcomeBackDataObject.username,
                    viewModel.welcomeBackDataObject.scopes
                )
            }
        }

        viewModel.signUserOut.observe(viewLifecycleOwner) {
            signUserOut()
        }
    }

    /**
     * For a partner sign-in, the host activity must be a PartnerSignInActivity, since the cast
     * throws otherwise, and the username and scopes are not used. Every other flow goes on to the
     * post-sign-in tasks.
     */
    private fun proceed(username: String, scopes: List<String>?) {
        if (fragmentConfig.isPartnerSignIn) {
            val activity = requireActivity() as PartnerSignInActivity
            activity.proceed()
        } else {
            proceedToPostSignInTasks(username, scopes)
        }
    }

    /**
     * The focus-out listeners are cleared while the binding still exists, and only then is the
     * binding released so no views are kept past the view's lifetime.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        viewBinding.firstnameValidatedEditText.setFocusOutTextChangedListener(null)
        viewBinding.lastnameValidatedEditText.setFocusOutTextChangedListener(null)
        viewBinding.emailValidatedEditText.setFocusOutTextChangedListener(null)
        _viewBinding = null
    }

    /**
     * A null value counts as disabled for isContinueEnabled and as not in progress for
     * isInProgress. For example, enabled=true with inProgress=null enables the button, while
     * enabled=null disables it.
     */
    private fun updateContinueButtonEnabled() {
        val enabled = viewModel.isContinueEnabled.value == true && viewModel.isInProgress.value != true
        viewBinding.wbContinueButton.isEnabled = enabled
    }

    /**
     * Each name input is shown only when its ContactInfoField exists and is prefilled from the
     * view model. A value passes when it is not blank, so "  " fails. Each validation calls
     * updateValidationState, which re-checks every visible field.
     */
    private fun WelcomeBackBinding.configureNameInput() {
        firstnameContactInfoField?.let {
            firstnameValidatedEditText.visibility = View.VISIBLE
            firstnameValidatedEditText.text = viewModel.firstNameField
            firstnameValidatedEditText.isRequired = it.isRequired
            firstnameValidatedEditText.setAutoFillHintType("personGivenName")
            firstnameValidatedEditText.setValidator { value ->
                if (value.isNotBlank()) {
                    ValidationResult.Passed
                } else {
                    ValidationResult.Failed(getString(R.string.intuit_identity_invalid_first_name))
                }
            }
            firstnameValidatedEditText.afterValidation {
                updateValidationState()
            }
            firstnameValidatedEditText.setFocusOutTextChangedListener { text, wasAutoFilled ->
                metricsContext.broadcastFieldFocusOut(
                    fieldElementId = "Firstname",
                    isFieldNotEmpty = text.isNotEmpty(),
                    wasAutoFilled = wasAutoFilled
                )
            }
        } ?: run {
            firstnameValidatedEditText.visibility = View.GONE
        }

        lastnameContactInfoField?.let {
            lastnameValidatedEditText.visibility = View.VISIBLE
            lastnameValidatedEditText.text = viewModel.lastNameField
            lastnameValidatedEditText.isRequired = it.isRequired
            lastnameValidatedEditText.setAutoFillHintType("personFamilyName")
            lastnameValidatedEditText.setValidator { value ->
                if (value.isNotBlank()) {
                    ValidationResult.Passed
                } else {
                    ValidationResult.Failed(getString(R.string.intuit_identity_invalid_last_name))
                }
            }
            lastnameValidatedEditText.afterValidation {
                updateValidationState()
            }
            lastnameValidatedEditText.setFocusOutTextChangedListener { text, wasAutoFilled ->
                metricsContext.broadcastFieldFocusOut(
                    fieldElementId = "Lastname",
                    isFieldNotEmpty = text.isNotEmpty(),
                    wasAutoFilled = wasAutoFilled
                )
            }
        } ?: run {
            lastnameValidatedEditText.visibility = View.GONE
        }
    }

    /**
     * Phone validity starts as the inverse of isRequired, so a required phone keeps Continue
     * disabled until the delegate reports a valid number through phoneNumberChanged.
     */
    private fun WelcomeBackBinding.configurePhoneInput() {
        phoneContactInfoField?.let {
            phoneInputView.visibility = View.VISIBLE
            phoneInputView.setDelegate(this@WelcomeBackFragment)
            phoneInputView.setRequired(it.isRequired)
            phoneInputView.setPhoneValid(!it.isRequired)
            phoneInputView.setPhoneNumber(viewModel.phoneUnformattedWithCountryCodeField)
            phoneInputView.setMessagingRateTextDisplayed(true)
            phoneInputView.setVerificationAllowed(it.verificationType != VerificationType.NONE)
            phoneInputView.setVerificationForced(true)
            phoneInputView.setOfferingId(offeringId)
            phoneInputView.setScreenId(MetricsScreenId.WELCOME_BACK.value)

            // When the phone is the only field requested, the title and message switch to the
            // phone-only wording.
            if (firstnameContactInfoField == null && lastnameContactInfoField == null && emailContactInfoField == null) {
                wbTitleTV.text = resources.getString(R.string.intuit_identity_welcome_back_phone_only)
                wbMessageTV.text = resources.getString(R.string.intuit_identity_welcome_back_phone_only_message)
            }
        } ?: run {
            phoneInputView.visibility = View.GONE
        }
    }

    /**
     * Email passes local validation through the sign-up email validator. On focus-out it also
     * starts the asynchronous server check, whose result may later mark the field as failed in
     * configureEmailValidation.
     */
    private fun WelcomeBackBinding.configureEmailInput() {
        emailContactInfoField?.let {
            emailValidatedEditText.text = viewModel.emailField
            emailValidatedEditText.isRequired = it.isRequired
            emailValidatedEditText.setEmailInputType()
            emailValidatedEditText.setAutoFillHintType("emailAddress")
            emailValidatedEditText.setValidator { value ->
                if (inputValidators.emailAddressValidator.isValid(value)) {
                    ValidationResult.Passed
                } else {
                    ValidationResult.Failed(getString(R.string.intuit_identity_invalid_email_address))
                }
            }
            emailValidatedEditText.afterValidation {
                updateValidationState()
            }
            emailValidatedEditText.setFocusOutTextChangedListener { text, wasAutoFilled ->
                validateEmailAsync()
                metricsContext.broadcastFieldFocusOut(
                    fieldElementId = "Email",
                    isFieldNotEmpty = text.isNotEmpty(),
                    wasAutoFilled = wasAutoFilled
                )
            }
        } ?: run {
            emailValidatedEditText.visibility = View.GONE
        }
    }

    /**
     * Works on the trimmed text and does nothing when it is empty. The result arrives through
     * emailValidateResultLiveEvent rather than being returned.
     */
    fun validateEmailAsync() {
        val emailTrimmed = this.viewBinding.emailValidatedEditText.text.trim()
        if (!with(CommonUtil) { emailTrimmed.notNullOrEmpty() }) {
            Logger.getInstance()
                .logWarn("skipping validateEmailAsync() due to problem getting text from email edit text field")
            return
        }

        this.validatorViewModel.validateEmail(emailTrimmed)
    }

    /**
     * WARNING, ERROR and UNKNOWN each force the email field into a failed state with their own
     * message, even if local validation passed. Any other status leaves the field as it is,
     * because the else branch's value is discarded. The handler uses viewBinding, so results must
     * arrive while the view exists.
     */
    private fun configureEmailValidation() {
        val emailValidateResultLiveEvent: LiveEvent<ValidateEmailResult> =
            this.validatorViewModel.emailValidateResultLiveEvent

        emailValidateResultLiveEvent.observe(this) { validateEmailResult: ValidateEmailResult ->
            when (validateEmailResult.statusType) {
                EmailStatusType.WARNING ->
                    setEmailValidatedEditText(R.string.intuit_identity_warning_double_check_email_address)

                EmailStatusType.ERROR ->
                    setEmailValidatedEditText(R.string.intuit_identity_warning_invalid_email_address_format)

                EmailStatusType.UNKNOWN ->
                    setEmailValidatedEditText(R.string.intuit_identity_invalid_email_address)

                else -> {
                    ValidationResult.Passed
                }
            }
        }
    }

    /**
     * Marks the email field failed with the given string resource and updates its visual state, so
     * the error is shown to the user.
     */
    private fun setEmailValidatedEditText(errorMessage: Int) {
        this.viewBinding.emailValidatedEditText.validate(
            ValidationResult.Failed(getString(errorMessage)),
            updateVisualState = true,
            forceHideErrors = false,
        )
    }

    /**
     * Only the validity is stored; country and number are read from phoneInputView later, in
     * onContinue.
     */
    override fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String) {
        viewModel.isPhoneValid = isValid
        updateValidationState()

    }

    override fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean) {
        metricsContext.broadcastFieldFocusOut(
            fieldElementId = "Phone",
            isFieldNotEmpty = text.isNotEmpty(),
            wasAutoFilled = wasAutoFilled
        )
    }

    /**
     * Returns the last reported phone validity, whatever the field type.
     */
    override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType) =
        viewModel.isPhoneValid

    /**
     * Focus is cleared first so the focused field finishes its focus-out handling before values
     * are read. Only non-blank inputs overwrite the view model. For example, a first name erased
     * to "" leaves the earlier firstNameField value in place. The phone country, the formatted
     * national number and the unformatted number with country code are copied together, or not at
     * all.
     */
    private fun onContinue() {
        requireActivity().currentFocus?.clearFocus()

        firstnameContactInfoField?.let {
            if (!viewBinding.firstnameValidatedEditText.text.isNullOrBlank()) {
                viewModel.firstNameField = viewBinding.firstnameValidatedEditText.text
            }
        }

        lastnameContactInfoField?.let {
            if (!viewBinding.lastnameValidatedEditText.text.isNullOrBlank()) {
                viewModel.lastNameField = viewBinding.lastnameValidatedEditText.text
            }
        }

        phoneContactInfoField?.let {
            if (!viewBinding.phoneInputView.getUnformattedNumberWithCountryCode().isNullOrBlank()) {

                viewModel.phoneCountryField = viewBinding.phoneInputView.selectedCountry
                viewModel.phoneFormattedNationalNumberField =
                    viewBinding.phoneInputView.getFormattedNationalNumber()
                viewModel.phoneUnformattedWithCountryCodeField =
                    viewBinding.phoneInputView.getUnformattedNumberWithCountryCode().orEmpty()
            }
        }
        emailContactInfoField?.let {
            if (!viewBinding.emailValidatedEditText.text.isNullOrBlank()) {
                viewModel.emailField =
                    viewBinding.emailValidatedEditText.text
            }
        }

        viewModel.continueButton()
    }

    /**
     * Each visible field is validated in its own statement before the && check, so every field is
     * still validated after an earlier one fails. Hidden fields do not count, so with no visible
     * fields the result is true.
     */
    private fun validateAllFields(): Boolean {
        var result = true

        firstnameContactInfoField?.let {
            viewBinding.firstnameValidatedEditText.validate(false, false)
            result = result && viewBinding.firstnameValidatedEditText.isValid()
        }
        lastnameContactInfoField?.let {
            viewBinding.lastnameValidatedEditText.validate(false, false)
            result = result && viewBinding.lastnameValidatedEditText.isValid()
        }
        phoneContactInfoField?.let {
            viewBinding.phoneInputView.validate()
            result = result && viewBinding.phoneInputView.isValid()
        }
        emailContactInfoField?.let {
            viewBinding.emailValidatedEditText.validate(false, false)
            result =
                result && viewBinding.emailValidatedEditText.isValid()
        }

        return result
    }

     /**
      * Writing isContinueEnabled triggers its observer in onViewCreated, which updates the button.
      */
     private fun updateValidationState() {
        viewModel.isContinueEnabled.value = validateAllFields()
    }

    /**
     * Triggered when the user tries to skip while verification is forced. It pops the parent back
     * stack, signs out with an app-initiated reason and reports a SIGN_OUT metric using the same
     * reason text.
     */
    private fun signUserOut() {
        Logger.getInstance().logInfo("Tried to skip while forcing verification!")
        FragmentExtensions.safePopParentBackStack(this)
        authorizationClient.signOut(SignOutReason.AppInitiated("Skipped forced verification"))
        metricsContext.broadcastApiEvent(
            eventName = MetricsEventName.SIGN_OUT,
            attributes = mapOf(Pair(MetricsAttributeName.REASON, "Skipped forced verification"))
        )
    }

    /**
     * Reads the Config flag directly, not the value that the fragment params may have replaced in
     * the view model. When that flag is set, back does nothing beyond logging.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        if (!fragmentConfig.isForcePhoneVerification) {
            viewModel.skip("Back Button")
        } else {
            Logger.getInstance().logInfo("User attempted to go back in WelcomeBack, but forcing verification so cannot allow")
        }
    }

    /**
     * A passed phone verification signs in again with the verifier token; the outcome is handled
     * by the signInComplete observer.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        viewModel.signInWithVerifierToken()
    }

    override fun onSubChallengeFailed() {
        FragmentExtensions.safePopParentBackStack(this)
    }

    /**
     * An additional challenge and a skip both end this screen by proceeding with the stored
     * username and scopes.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        proceed(viewModel.welcomeBackDataObject.username, viewModel.welcomeBackDataObject.scopes)
    }

    override fun onSubChallengeSkipped(skipReason: String?) {
        proceed(viewModel.welcomeBackDataObject.username, viewModel.welcomeBackDataObject.scopes)
    }

    companion object {
        /**
         * Key looked up in the client's fragment params to replace the forced-verification flag
         * when the view model is built.
         */
        const val ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION = "ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION"

        /**
         * Create a new [WelcomeBackFragment] with the desired [config].
         */
        fun newInstance(config: Config): WelcomeBackFragment = WelcomeBackFragment().also {
            // Setting fragmentConfig here, before the fragment is used, satisfies the view model
            // factory and the lazy fields that read it.
            it.fragmentConfig = config
        }
    }
}
