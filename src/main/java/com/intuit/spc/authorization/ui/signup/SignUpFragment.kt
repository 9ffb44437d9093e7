package com.intuit.spc.authorization.ui.signup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.InternalEvent
import com.intuit.identity.common.Country
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.util.CountryUtil
import com.intuit.iip.common.util.SignUpSignInInputServices
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.SignUpBinding
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.CountryAdapter
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpFragmentViewModel
import kotlinx.coroutines.launch

/**
 * The sign-up form. Create Account checks the entries, collects them into a [SignUpDataObject]
 * and hands them to [SignUpAsyncBackgroundTaskFragment], which creates the account with this
 * fragment as its target.
 */
class SignUpFragment : BaseAuthorizationClientActivityFragment(), AlertDialogFragment.OnClickListener, View.OnClickListener {

    companion object {
        fun newInstance(configuration: SignUpConfigurationInternal): SignUpFragment =
            SignUpFragment().apply { arguments = configuration.bundle }
    }

    private val configuration by lazy { SignUpConfigurationInternal(requireArguments()) }

    private var _viewBinding: SignUpBinding? = null
    private val viewBinding: SignUpBinding
        get() = _viewBinding!!

    internal val dialogWrapper: DialogWrapper by lazy { DialogWrapper(requireContext()) }

    internal val metricsContext: MetricsContext by lazy {
        MetricsContext("Sign Up", authorizationClient.offeringId)
    }

    /** True until the security question spinner reported its first, initial selection. */
    internal var isSecurityQuestionLayoutInitialization = true

    private val viewModel: SignUpFragmentViewModel by viewModels { SignUpFragmentViewModelFactory(this) }

    private val inputValidators: SignUpSignInInputServices by lazy { authorizationClient.signUpInputValidatorsInternal() }

    private val isMinimal: Boolean
        get() = configuration.signUpFlowType.isMinimal

    private var countries: List<Country> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SignUpBinding.inflate(inflater, container, false).also { _viewBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) metricsContext.broadcastScreenLoaded()

        val arguments = requireArguments()
        viewBinding.apply {
            // The minimal flows ask for contact data only: no user ID, password or postal code.
            userIdTextInputLayout.visibility = if (configuration.isDisplayUserName && !isMinimal) View.VISIBLE else View.GONE
            userIdEditText.setText(arguments.getString("ARG_PREFILLED_USER_ID"))
            userIdEditText.isEnabled = !configuration.usernameReadOnly
            emailTextInputLayout.visibility =
                if (configuration.signUpFlowType == SignUpConfigurationInternal.SignUpFlowType.MINIMAL_PHONE) View.GONE else View.VISIBLE
            emailEditText.setText(arguments.getString("ARG_PREFILLED_EMAIL"))

            createPasswordView.visibility = if (isMinimal) View.GONE else View.VISIBLE
            createPasswordView.setHiddenConfirmPassword(configuration.isHiddenConfirmPassword)
            createPasswordView.setOfferingId(authorizationClient.offeringId)
            createPasswordView.setScreenId(metricsContext.screenId)

            phoneInputView.setAppDefinedAllowedCountryIso2Codes(arguments.getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"))
            phoneInputView.setRequired(configuration.isRequirePhoneNumber || isMinimal)
            phoneInputView.setVerificationForced(configuration.forcePhoneVerification)
            phoneInputView.setOfferingId(authorizationClient.offeringId)
            phoneInputView.setScreenId(metricsContext.screenId)
            phoneInputView.setPhoneNumber(arguments.getString("ARG_PREFILLED_PHONENUMBER"))

            // Countries are offered only when the app lists them.
            countries = arguments.getStringArrayList("ARG_COUNTRIES_LIST_PROVIDED")?.let {
                CountryUtil.filterCountryList(CountryUtil.readSortedCountryListFromFile(requireContext()), it)
            } ?: emptyList()
            countryLayout.visibility = if (countries.isEmpty()) View.GONE else View.VISIBLE
            if (countries.isNotEmpty()) {
                countrySpinner.adapter = CountryAdapter(requireContext(), countries)
            }
            postalTextInputLayout.visibility = if (configuration.displayPostalCode && !isMinimal) View.VISIBLE else View.GONE

            // No security questions are configured for account creation.
            securityQuestionLayout.visibility = View.GONE
            marketingConsentSwitch.visibility = View.GONE
            testAccountButton.visibility = View.GONE

            signUpButton.setOnClickListener { onCreateAccountClicked() }
            signInLayout.setOnClickListener {
                metricsContext.broadcastTap("Sign In")
                goToSignIn()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showProgressDialog.collect(ProgressVisibilityCollector(this@SignUpFragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    /**
     * Back leaves sign-up: the activity finishes and the flow reports the back button.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        metricsContext.broadcastTap("Back")
        authorizationClientActivityInteraction.activityShouldFinish(this)
        identityClient.internalEvents.tryEmit(InternalEvent.SignUp.BackButton)
    }

    internal fun hideUiElements() {
        _viewBinding?.root?.visibility = View.INVISIBLE
    }

    internal fun showUiElements() {
        _viewBinding?.root?.visibility = View.VISIBLE
    }

    fun setCreateAccountButtonEnabled(enabled: Boolean) {
        _viewBinding?.signUpButton?.isEnabled = enabled
    }

    private fun onCreateAccountClicked() {
        metricsContext.broadcastTap("Create Account")
        if (!validateEntries()) {
            return
        }
        setCreateAccountButtonEnabled(false)

        val signUpDataObject = SignUpDataObject().apply {
            flowType = configuration.signUpFlowType
            if (viewBinding.userIdTextInputLayout.visibility == View.VISIBLE) {
                username = viewBinding.userIdEditText.text?.toString()?.trim()?.ifEmpty { null }
            }
            if (viewBinding.emailTextInputLayout.visibility == View.VISIBLE) {
                email = viewBinding.emailEditText.text?.toString()?.trim()?.ifEmpty { null }
            }
            if (!isMinimal) {
                password = viewBinding.createPasswordView.getPassword()
            }
            phoneNumber = viewBinding.phoneInputView.getUnformattedNumberWithCountryCode()?.ifBlank { null }
            formattedNationalNumber = viewBinding.phoneInputView.getFormattedNationalNumber().ifBlank { null }
            isPhoneVerificationRequired = phoneNumber != null &&
                (viewBinding.phoneInputView.isVerificationRequired || viewBinding.phoneInputView.isVerificationForced)
            forcePhoneVerifications = configuration.forcePhoneVerification
            defaultPhoneList = requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
            country = if (countries.isEmpty()) null else viewBinding.countrySpinner.selectedItem as? Country
            if (viewBinding.postalTextInputLayout.visibility == View.VISIBLE) {
                postal = viewBinding.postalEditText.text?.toString()?.trim()?.ifEmpty { null }
            }
            scopes = ArrayList(authorizationClient.scopes)
        }

        val taskArguments = Bundle(requireArguments()).apply {
            putSerializable(SignUpAsyncBackgroundTaskFragment.ARG_SIGN_UP_DATA_OBJECT, signUpDataObject)
        }
        startSignUpAsyncBackgroundTaskFragment(taskArguments, this)
    }

    /**
     * Shows an error on every entry that fails its check; true when all entries pass.
     */
    private fun validateEntries(): Boolean {
        var valid = true
        viewBinding.apply {
            if (userIdTextInputLayout.visibility == View.VISIBLE) {
                val userId = userIdEditText.text?.toString()?.trim().orEmpty()
                val userIdValid = inputValidators.createUserIdValidator.isValid(userId)
                userIdTextInputLayout.error = if (userIdValid) null else getString(R.string.intuit_identity_invalid_user_id)
                valid = valid && userIdValid
            }
            if (emailTextInputLayout.visibility == View.VISIBLE) {
                val email = emailEditText.text?.toString()?.trim().orEmpty()
                // Email is optional in the classic flow when a phone number is given.
                val emailRequired = configuration.signUpFlowType != SignUpConfigurationInternal.SignUpFlowType.NORMAL ||
                    phoneInputView.getUnformattedNumber().isNullOrBlank()
                val emailValid = (email.isEmpty() && !emailRequired) || inputValidators.emailAddressValidator.isValid(email)
                emailTextInputLayout.error = if (emailValid) null else getString(R.string.intuit_identity_invalid_email_address)
                valid = valid && emailValid
            }
            if (createPasswordView.visibility == View.VISIBLE) {
                createPasswordView.validate()
                valid = valid && createPasswordView.isValid()
            }
            phoneInputView.validate()
            valid = valid && phoneInputView.isValid()
        }
        return valid
    }

    private fun goToSignIn() {
        authorizationClientActivityInteraction.activityShouldFinish(this)
        identityClient.internalEvents.tryEmit(InternalEvent.SignUp.SignInRequested(arguments))
    }

    /**
     * Alert buttons of a failed sign-up: an invalid user ID makes the user ID field editable.
     */
    override fun onClick(dialogFragment: AlertDialogFragment, dialogArguments: Bundle, whichButtonClicked: Int) {
        if (dialogArguments.getBoolean("ARG_MAKE_EFFECTIVE_USER_ID_FIELD_EDITABLE")) {
            _viewBinding?.apply {
                userIdTextInputLayout.visibility = View.VISIBLE
                userIdEditText.isEnabled = true
                userIdEditText.requestFocus()
            }
        }
    }

    /**
     * The stacked buttons of the duplicate-user alert: sign-in help, dismiss, sign in.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.stacked_button_0 -> {
                metricsContext.broadcastTap("Sign In Help")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(authorizationClient.configurationUtilInternal.getSignInHelpUrl())))
            }
            R.id.stacked_button_1 -> metricsContext.broadcastTap("Dismiss")
            R.id.stacked_button_2 -> {
                metricsContext.broadcastTap("Sign In")
                goToSignIn()
            }
        }
    }
}
