/*
 * Shows a username-and-password sign-in screen and hands valid credentials to a background task
 * fragment, with an optional Google sign-in route through a custom tab. The fragment arguments,
 * cached as requiredBundle when the view is created, decide prefilled text, title and button
 * overrides, hidden sections, read-only mode and the flow type. Text watchers and focus listeners
 * keep two flags, userIdEntered and passwordEntered, that gate the sign-in button, the keyboard Go
 * action and signIn(). signIn() validates, normalizes and copies the credentials into a new bundle
 * before starting the task, then clears the password field. Clicks, focus-outs and the page view
 * go through broadcastMetricsEvent, which always tags the screen as "Sign In".
 */
package com.intuit.spc.authorization.ui.signin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.AuthorizationState
import com.intuit.identity.custom.widget.TypeFacedEditText.OnFocusOutTextChangedListener
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal.SignInFlowType
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.SignUpSignInInputServices
import com.intuit.spc.authorization.AuthorizationClientActivityViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsAttributeName.AUTO_FILLED
import com.intuit.spc.authorization.analytics.MetricsAttributeName.EVENT_AUTH_STATE
import com.intuit.spc.authorization.analytics.MetricsAttributeName.EVENT_CATEGORY
import com.intuit.spc.authorization.analytics.MetricsAttributeName.IDENTIFIER_FIRST
import com.intuit.spc.authorization.analytics.MetricsAttributeName.KNOWN_DEVICE
import com.intuit.spc.authorization.analytics.MetricsAttributeName.SCREEN_ID
import com.intuit.spc.authorization.analytics.MetricsAttributeName.UI_ELEMENT_ID
import com.intuit.spc.authorization.analytics.putExtraData
import com.intuit.spc.authorization.databinding.FragmentSignInClassicBinding
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import com.intuit.spc.authorization.handshake.internal.security.SecureDataProperties
import com.intuit.spc.authorization.handshake.internal.validators.RegExTextInputValidator
import com.intuit.spc.authorization.handshake.internal.validators.TextInputValidator
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource.IExternalIdentitySSOClient
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.common.ShakeDetector
import com.intuit.spc.authorization.ui.welcomeback.WelcomeBackFragment
import java.text.Normalizer
import java.util.EnumMap
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * The optional factoryProducer is passed only to activityViewModels, so a caller can supply its
 * own factory for the shared activity view model. newInstance forwards it unchanged.
 */
class SignInFragment(factoryProducer: (() -> ViewModelProvider.Factory)? = null) : BaseAuthorizationClientActivityFragment() {
    /**
     * Holds the fragment arguments once hasRequiredBundle() has copied them in. Most configure
     * methods read it with !!, so they must run after onCreateView has returned a view.
     */
    private var requiredBundle: Bundle? = null
    /**
     * Used only by validateUserInput at submit time. It is built with the bounds 1 and 256 and the
     * pattern "[\\S]+", one or more non-whitespace characters. The live checks that enable the
     * button only test for non-blank text.
     */
    private val passwordValidator: TextInputValidator =
        RegExTextInputValidator(1, 256, "[\\S]+", 0)
    private lateinit var shakeDetector: ShakeDetector
    private lateinit var signInServices: SignUpSignInInputServices
    /**
     * The sign-in button is enabled only while this flag and passwordEntered are both true. Both
     * flags are set and cleared only by validateUserId and validatePassword.
     */
    private var userIdEntered = false
    private var passwordEntered = false
    /**
     * Set to true in onResume and to false in onPause, so it is true only while the fragment is
     * resumed.
     */
    var shouldExecuteAsyncTasks = false
    private lateinit var googleSSOClient : IExternalIdentitySSOClient
    private var googleSSOResource: ExternalIdentitySSOResource? = null
    private var _viewBinding: FragmentSignInClassicBinding? = null
    /**
     * Valid only between a successful onCreateView and the release of the binding. An access
     * before inflation fails on the !! with a NullPointerException.
     */
    private val viewBinding get() = _viewBinding!!

    private val activityViewModel: AuthorizationClientActivityViewModel by activityViewModels(factoryProducer = factoryProducer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init shake detection
        shakeDetector = ShakeDetector(requireActivity(), 15.0,1500, 500)
        shakeDetector.shakeListener = object : ShakeDetector.ShakeListener {
            override fun onShakeEvent() {
                showDebugButton()
            }
        }
        lifecycle.addObserver(shakeDetector)
    }

    override fun onPause() {
        super.onPause()
        cancelAsyncRequests()
    }

    override fun onResume() {
        super.onResume()
        enableAsyncRequests()
    }

    override fun onDestroy() {
        // Releases the custom tab service bound through googleSSOResource. The resource exists
        // only if the Google button was configured, hence the safe call.
        googleSSOResource?.unbindCustomTabsService()
        super.onDestroy()
    }

    private fun enableAsyncRequests() {
        Logger.getInstance().logDebug("SignInFragment enabling async activity")
        shouldExecuteAsyncTasks = true
    }

    private fun cancelAsyncRequests() {
        Logger.getInstance().logDebug("SignInFragment cancelling all async activity")
        shouldExecuteAsyncTasks = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without arguments the fragment returns no view. Android calls onViewCreated only for a
        // non-null view, so none of the configure steps run in that case.
        if (!hasRequiredBundle()) {
            Logger.getInstance().logError("Failed to get required bundle in SignInFragment\$onCreateView()")
            return null
        }
        _viewBinding = FragmentSignInClassicBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the Google SSO client inside a lifecycle-bound coroutine and only then configures
        // the Google button, because that button needs googleSSOClient to be set. The coroutine is
        // cancelled with the view lifecycle owner's scope.
        lifecycleScope.launch {
            try {
                // If fetching the sign-in URL throws, the error is logged and the URL becomes
                // null. The client then returns an empty string through orEmpty() rather than
                // failing.
                val signInUrl = try {
                    authorizationClient.retrieveGoogleSignInUrlInternal()
                } catch (e : Exception) {
                    Logger.getInstance().log(e)
                    null
                }

                googleSSOClient = object : IExternalIdentitySSOClient {
                    override fun getCustomTabsCallback(): CustomTabsCallback = ChromeTabCallback()
                    override fun onExternalIdentitySSOInitializationFailure(exception: Exception) {
                        handleSSOFailure(exception)
                    }

                    override fun getExternalIdentitySignInUrl(): String = signInUrl.orEmpty()
                }
            } catch (e: Exception) {
                Logger.getInstance().log(e)
            }
            configureSignInWithGoogleButton()
        }
        // Synchronous setup of the fields, buttons and listeners. It runs on every view creation,
        // independently of the Google coroutine above.
        configureFragmentView()
        signInServices = authorizationClient.signUpInputValidatorsInternal()
        // The page-view event always reports identifier-first as "false" from this screen.
        // KNOWN_DEVICE is "true" whenever a username is already stored on the client.
        val identifierFirst = "false"
        val knownDevice  = isKnownDevice
        val additionalAttributes = object : HashMap<MetricsAttributeName, String>() {
            init {
                put(IDENTIFIER_FIRST, identifierFirst)
                put(KNOWN_DEVICE, knownDevice.toString())
            }
        }
        // Extra string data is collected through putExtraData on the client, which is cast to
        // AuthorizationClientInternal. It is sent in the page-view event's extraData.
        val attributes = object : HashMap<String, String>() {
            init {
                (authorizationClient as AuthorizationClientInternal).putExtraData(this)
            }
        }
        broadcastMetricsEvent("pageView", null, "page",authorizationClient.authorizationState, additionalAttributes, attributes)
    }

    val isKnownDevice: Boolean
        get() = authorizationClient.username != null

    /**
     * The order matters. The user-ID and password setup run validation that may enable the sign-in
     * button, and configureSignInButton then disables it again until new input arrives. Title
     * hiding for the Reauthenticate flow runs after the sign-up options, so that flow hides the
     * sign-up layout whatever the other arguments say.
     */
    private fun configureFragmentView() {
        configureVariableTitles()
        configureUserIdEditText()
        configurePasswordEditText()
        configureSignInButton()
        configureSignUpLayout()
        configureLegalPrivacy()
        configureSignUpDisplayOption()
        configureSignInFlowType()
        configureDebugButton()
    }

    private fun configureSignInWithGoogleButton() {
        val requiredBundle = requiredBundle!!
        // The Google button is shown only when ARG_USE_GOOGLE_SSO is true. An absent key reads as
        // false, so the button stays hidden by default.
        if (!requiredBundle.getBoolean("ARG_USE_GOOGLE_SSO")) return
        try{
            googleSSOResource = ExternalIdentitySSOResource(googleSSOClient, authorizationClientActivityInteraction, requireActivity())
            // Warms up the custom tab before the button becomes visible, so the first click can
            // open it faster.
            googleSSOResource!!.warmUpChromeTab()
            viewBinding.googleSignInButton.visibility = View.VISIBLE
            viewBinding.googleSignInButton.setText(R.string.intuit_identity_sign_in_with_google)
            viewBinding.googleSignInButton.setOnClickListener {
                broadcastMetricsEvent("click", "Sign in with Google", "dom", null)
                // A Google sign-in needs the same follow-up parameters as a password sign-in: the
                // forced phone verification flag for the welcome-back screen and the
                // phone-proofing help URL.
                setForcedVerificationParams()
                setPhoneProofingHelpUrlParams()
                googleSSOResource!!.signInWithExternalProvider()
                // Records GOOGLE as the external provider in secure data. On the next showing,
                // configureUserIdEditText checks this provider and does not prefill the stored
                // username. A password signIn() sets it back to null.
                authorizationClient.secureDataInternal.transactionAsync { secureData ->
                    secureData.externalIdentityProvider = SecureDataProperties.ExternalIdentityProvider.GOOGLE
                }
            }
            // If any step above throws, the exception is logged and the layout stays hidden. The
            // button may already be visible by then, since its visibility was set earlier in the
            // block.
            viewBinding.thirdPartySignInLayout.visibility = View.VISIBLE
        }catch(e : Exception){
            Logger.getInstance().log(e)
        }
    }

    /**
     * Called when the SSO client reports an initialization failure. It emits a SignIn.Failure that
     * wraps the exception, then shows the "UnableToSignInAlertDialog" alert with a fixed title, a
     * generic web-view error message and the serialized exception.
     */
    internal fun handleSSOFailure(exception: Exception) {
        // emit the sign-in failure event
        authorizationClient.internalIdentityEvents.tryEmit(
            InternalEvent.SignIn.Failure(
                exception = IntuitIdentityInternalException(
                    exception = exception
                )
            )
        )

        val bundle = Bundle().apply {
            putInt(
                "ARG_ALERT_DIALOG_TITLE_RES_ID",
                R.string.intuit_identity_sign_in_failure
            )
            putString(
                "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE",
                getString(R.string.intuit_identity_webview_error_message_text)
            )
            putSerializable("ARG_ALERT_EXCEPTION_OBJECT",exception)
        }
        authorizationClientActivityInteraction.presentAlertDialog(bundle,null,"UnableToSignInAlertDialog")
    }


    private fun configureDebugButton() {
        viewBinding.hiddenDebugButtonTV.setOnClickListener { presentDebugAlert() }
        // The testing configuration can force the support layout to stay visible. Otherwise only a
        // shake reveals it.
        if (authorizationClient.testingConfiguration.forceDisplaySecretDebugButton) {
            showDebugButton()
        }
    }

    private fun configureVariableTitles() {
        val requiredBundle = requiredBundle!!
        // A title override from the arguments wins. Otherwise the title string is formatted with
        // the application display name.
        val overriddenTitle = requiredBundle.getString(ARG_SIGNIN_TITLE_OVERRIDE)
        if (overriddenTitle != null) {
            viewBinding.cardTitleHeaderTV.setText(overriddenTitle)
            Logger.getInstance().logInfo("Overrode title: $overriddenTitle")
        } else {
            viewBinding.cardTitleHeaderTV.setText(
                getString(
                    R.string.intuit_identity_lets_get_you_in_product_title,
                    getApplicationDisplayName()
                )
            )
        }
    }

    private fun configureUserIdEditText() {
        // fill in value if exist
        val username = authorizationClient.username
        // Read once here. If reading secure data throws, the getter returns null, so the stored
        // username can still be prefilled.
        val externalIdentityProvider = externalIdentityProvider

        // ARG_USER_NAME takes priority over the stored username. The stored username is used only
        // when no external identity provider was recorded. Both are trimmed of leading and
        // trailing characters at or below a space, so "  bob\n" becomes "bob".
        if (requiredBundle!!.containsKey(ARG_USER_NAME)) {
            viewBinding.emailOrUsernameEditText.setText(
                requiredBundle!!.getString(
                    ARG_USER_NAME
                )!!.trim { it <= ' ' })
        } else if (username != null &&  externalIdentityProvider == null) {
            viewBinding.emailOrUsernameEditText.setText(username.trim { it <= ' ' })
        }

        // validate the userId field in case the autocomplete got the value for us
        val inputUserId = viewBinding.emailOrUsernameEditText.text.toString()
        // Validates the prefilled or autofilled value at once, so userIdEntered reflects it before
        // the user types anything.
        validateUserId(inputUserId)
        // In read-only mode the field takes no key input and is disabled, so none of the listeners
        // below are attached.
        if (isUserIdReadOnly(username)) {
            // make it read only
            viewBinding.emailOrUsernameEditText.keyListener = null
            viewBinding.emailOrUsernameEditText.isEnabled = false
        } else {
            // make the requirements visible if cursor is focused and invisible if not.
            // on focus change is invoked twice, once for the current component and once for the component that has received focus.
            viewBinding.emailOrUsernameEditText.onFocusChangeListener =
                OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (!hasFocus) {
                        // When the field loses focus, its trimmed content is validated again. This
                        // also covers changes that did not reach the text watcher.
                        val content =
                            viewBinding.emailOrUsernameEditText.text.toString().trim { it <= ' ' }
                        validateUserId(content)
                    }
                }
            // should detect paste action and act accordingly
            viewBinding.emailOrUsernameEditText.setOnFocusOutTextChangedListener(object : OnFocusOutTextChangedListener {
                // Reports a focus-out metric for the user ID field, including whether the text was
                // autofilled. The text itself is not sent.
                override fun onFocusOutTextChanged(editText: EditText, inputTextContent: CharSequence?, wasAutofilled: Boolean) {
                    val userID = "User ID"
                    val elementType = "dom"
                    val additionalAttributes = object : HashMap<MetricsAttributeName, String>() {
                        init {
                            put(AUTO_FILLED, wasAutofilled.toString())
                        }
                    }
                    broadcastMetricsEvent("focusout", userID, elementType,null, additionalAttributes)
                }

            })

            // register a callback to listen for user input
            viewBinding.emailOrUsernameEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val content = s.toString()
                    // Runs on every edit. Clearing the field or leaving only spaces sets
                    // userIdEntered to false and disables the sign-in button.
                    validateUserId(content)
                }
            })
            viewBinding.emailOrUsernameEditText.setOnEditorActionListener { _: TextView?, i: Int, _: KeyEvent? ->
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    val content = viewBinding.emailOrUsernameEditText.text.toString().trim { it <= ' ' }
                    validateUserId(content)
                    // send focus to password
                    viewBinding.passwordEditText.requestFocus()
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }

    /**
     * Secure data holds the provider from the last Google sign-in. Any exception while reading it
     * is logged and treated as no provider.
     */
    private val externalIdentityProvider: SecureDataProperties.ExternalIdentityProvider?
        get() {
            try {
                return authorizationClient.secureDataInternal.externalIdentityProvider
            } catch(e: Exception) {
                Logger.getInstance().log(e)
                return null
            }
        }

    private fun isUserIdReadOnly(persistedUsername: String?): Boolean {
        // Read-only mode needs the ARG_USERNAME_READ_ONLY flag and a username to show. For
        // example, with the flag set, no stored username and no ARG_USER_NAME, the field stays
        // editable. With the flag set and ARG_USER_NAME present, it is locked.
        if (requiredBundle!!.getBoolean(ARG_USERNAME_READ_ONLY)) {
            return if (persistedUsername == null && !requiredBundle!!.containsKey(ARG_USER_NAME)) {
                false
            } else {
                true
            }
        }
        return false
    }

    private fun configurePasswordEditText() {

        viewBinding.passwordEditText.onFocusChangeListener =
            OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    // On focus loss the trimmed password is validated, which keeps passwordEntered
                    // in step with the field.
                    val content = viewBinding.passwordEditText.text.toString().trim { it <= ' ' }
                    validatePassword(content)
                }
            }
        // should detect paste action and act accordingly
        viewBinding.passwordEditText.setOnFocusOutTextChangedListener(object : OnFocusOutTextChangedListener {
            // Emits the password focus-out metric with only the autofill flag. The password text
            // never goes into the event.
            override fun onFocusOutTextChanged(editText: EditText, inputTextContent: CharSequence?, wasAutofilled: Boolean) {
                val password = "Password"
                val elementType = "dom"
                val additionalAttributes = object : HashMap<MetricsAttributeName, String>() {
                    init {
                        put(AUTO_FILLED, wasAutofilled.toString())
                    }
                }
                broadcastMetricsEvent("focusout", password, elementType,null, additionalAttributes)
            }

        })

        // register a callback to listen for user input
        viewBinding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // validatePassword on the fly
                val content = s.toString()
                // The raw text is passed here, and validatePassword trims it. So a password made
                // only of spaces leaves the button disabled.
                validatePassword(content)
            }
        })
        viewBinding.passwordEditText.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO && userIdEntered && passwordEntered) {
                //perform a "click" for metrics
                val content = viewBinding.passwordEditText.text.toString()
                validatePassword(content)
                val elementClick = "Keyboard"
                val elementType = "dom"
                // Recorded as a click on the "Keyboard" element, so keyboard submits can be told
                // apart from the "Bottom Button" click.
                broadcastMetricsEvent("click", elementClick, elementType,null)
                signIn()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun configureSignInButton() {

        // The button starts disabled. Only a later call to validateUserId or validatePassword,
        // with both flags true, turns it on.
        disableSignInButton()

        // verify if there was a text override parameter
        val extras = requireArguments()
        val overriddenSignInButtonText = extras.getString(ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE)
        if (overriddenSignInButtonText != null) {
            viewBinding.signInButton.text = overriddenSignInButtonText
            // A custom label removes all compound drawables, so the button shows only the override
            // text.
            viewBinding.signInButton.setCompoundDrawables(null, null, null, null)
        }

        viewBinding.signInButton.setOnClickListener {
            // The flags are checked again because the click can arrive after the field contents
            // changed. Clearing focus fires the focus-change listeners, which validate the fields
            // once more before signIn() runs.
            if (userIdEntered && passwordEntered) {
                if (requireActivity().currentFocus != null) {
                    requireActivity().currentFocus!!.clearFocus()
                }
                // perform clicked action
                val elementClick = "Bottom Button"
                val elementType = "dom"
                broadcastMetricsEvent("click", elementClick, elementType,null)
                signIn()
            }
        }
    }

    override fun getApplicationDisplayName(): String {
        return getAppNameFromInfo()
    }

    val isFidoEnabled: Boolean
        get() = authorizationClient.isBiometricLockingEnabledInternal || authorizationClient.isScreenLockingEnabledInternal

    private fun configureSignUpLayout() {
        val requiredBundle = requiredBundle!!
        // The sign-up layout can be hidden in three places: here through ARG_HIDE_CREATE_ACCOUNT,
        // in configureSignUpDisplayOption, and by the Reauthenticate flow.
        if (requiredBundle.getBoolean(ARG_HIDE_CREATE_ACCOUNT)) {
            viewBinding.signUpLayout.visibility = View.GONE
        }
        viewBinding.signUpLayout.setOnClickListener {
            // Immediately cancel any other user requests while we wait for sign in to finish
            cancelAllAsyncTasks()
            val createAccountElement = "Create Account"
            val elementType = "dom"
            broadcastMetricsEvent("click", createAccountElement, elementType,null)
            // send request to come up sign up page
            authorizationClientActivityInteraction.activityShouldFinish(this)
            // Emits SignUpRequested with a copy of the arguments, so the sign-up screen starts
            // from the same options without sharing this fragment's Bundle.
            authorizationClient.internalIdentityEvents.tryEmit(
                InternalEvent.SignIn.SignUpRequested(
                    initialFragmentOptions = Bundle(requiredBundle)
                )
            )
        }
    }

    private fun configureSignInFlowType() {
        when (flowType) {
            // Reauthentication hides the title, the sign-up layout and the legal text. The Normal
            // and IntuitWorkforce flows keep the default layout.
            SignInFlowType.Reauthenticate -> {
                hideTitles()
                hideLicenseLinks()
            }

            SignInFlowType.Normal, SignInFlowType.IntuitWorkforce -> {
                // nothing to be done
            }
        }
    }

    private val flowType: SignInFlowType
        get() {
            val extras = requireArguments()
            // A missing key or a value of another type falls back to Normal through the safe cast.
            val flowType = extras.getSerializable(ARG_SIGN_IN_FLOW_TYPE) as? SignInFlowType
            return flowType ?: SignInFlowType.Normal
        }

    private fun hideLicenseLinks() {
        viewBinding.signUpLayout.visibility = View.GONE
        viewBinding.legalText.legalPrivacyTv.visibility = View.GONE
    }

    private fun hideTitles() {
        viewBinding.cardTitleHeaderTV.visibility = View.GONE
    }

    private fun configureSignUpDisplayOption() {
        val extras = requiredBundle!!
        // Defaults to true, so the sign-up option is hidden only when the argument is explicitly
        // false.
        val shouldDisplaySignUpOption = extras.getBoolean(ARG_DISPLAY_SIGNUP_OPTION, true)
        if (!shouldDisplaySignUpOption) {
            viewBinding.signUpLayout.visibility = View.GONE
        }
    }

    private fun configureLegalPrivacy() {
        // configure html links
        val msg = R.string.intuit_identity_sign_in_intuit_account_terms_privacy
        val footnote = viewBinding.legalText.legalPrivacyTv
        val lastUpdatedTextView = viewBinding.legalText.updatedOnTextView
        // The string read from the terms-and-privacy resource is passed to configureLegalLinks as
        // its third argument, together with the footnote and last-updated views.
        val privacyPolicyDate = getString(msg)
        configureLegalLinks(footnote, lastUpdatedTextView, privacyPolicyDate)
    }

    private fun validateUserId(value: String?) {
        // Trims characters at or below a space before the emptiness check. For example, "\t "
        // becomes "" and fails, while " a " becomes "a" and passes.
        val userId = value?.trim { it <= ' ' }
        if (with(CommonUtil) { userId.notNullOrEmpty() }) {
            userIdEntered = true
            // if password is also valid, then enable submit
            if (passwordEntered) {
                // The button is enabled only when the other flag is already true. A failure always
                // disables it, whatever the other field holds.
                enableSignInButton()
            }
        } else {
            userIdEntered = false
            disableSignInButton()
        }
    }

    private fun validatePassword(value: String?) {
        val password = value?.trim { it <= ' ' }
        // Same rule as validateUserId, with the roles swapped. Trimming means whitespace-only
        // input counts as empty.
        if (with(CommonUtil) { password.notNullOrEmpty() }) {
            passwordEntered = true
            // if user id is also valid, then enable submit
            if (userIdEntered) {
                enableSignInButton()
            }
        } else {
            passwordEntered = false
            disableSignInButton()
        }
    }

    private fun disableSignInButton() {
        viewBinding.signInButton.isEnabled = false
    }

    private fun enableSignInButton() {
        viewBinding.signInButton.isEnabled = true
    }

    private fun hasRequiredBundle(): Boolean {
        // Copies the arguments only once. After that the cached bundle is reused even if the
        // arguments are replaced.
        if (requiredBundle == null) {
            requiredBundle = arguments
            if (requiredBundle == null) {
                Logger.getInstance().logWarn("Required bundle missing for SignIn. " + getString(R.string.bail_out_message))
                return false
            }
        }
        return true
    }

    private fun signIn() {
        // Full validation runs only here, at submit time. A failure sets an error message on the
        // field and skips everything else, including clearing the password.
        if (validateUserInput()) {
            // send signal to dismiss keyboard
            authorizationClientActivityInteraction.dismissKeyboard()
            setForcedVerificationParams()
            setPhoneProofingHelpUrlParams()

            // A password sign-in clears any external provider recorded by an earlier Google
            // sign-in, so the stored username can be prefilled next time.
            authorizationClient.secureDataInternal.transactionAsync { secureData ->
                secureData.externalIdentityProvider = null
            }

            // With skipSignIn set in the testing configuration, the credentials are neither stored
            // nor sent, but the password field is still cleared below.
            if (!shouldSkipSignInForTesting()) {
                // Normalize the entered strings to NFC form
                val username: String = Normalizer.normalize(viewBinding.emailOrUsernameEditText.text.toString().trim { it <= ' ' }, Normalizer.Form.NFC)
                val password: String = Normalizer.normalize(viewBinding.passwordEditText.text.toString().trim { it <= ' ' }, Normalizer.Form.NFC)
                val bundle = storeUsernameAndPassword(username, password)
                // Sign in via an async request
                startSignInAsyncBackgroundTaskFragment(bundle, this)
            }

            // clear out password
            clearEnteredPassword()
        }
    }

    private fun shouldSkipSignInForTesting(): Boolean {
        return authorizationClient.testingConfiguration.skipSignIn
    }

    // add into a copy of the original input config the username and password
    private fun storeUsernameAndPassword(username: String, password: String): Bundle {
        // The username and password are written into a copy of the fragment's arguments, so they
        // stay out of the arguments (and the state saved from them) after this call.
        val storedParameters = this.arguments?.let { Bundle(it) } ?: Bundle()
        // The credentials go into the copied bundle under "ARG_USERNAME" and "ARG_PASSWORD", which
        // the background task fragment receives.
        storedParameters.putString("ARG_USERNAME", username)
        storedParameters.putString("ARG_PASSWORD", password)
        if (requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED") != null) {
            storedParameters.putStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED",
                requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"))
        }

        return storedParameters
    }

    private fun setForcedVerificationParams() {
        // The flag defaults to false when absent. It is stored on the client under the
        // welcome-back fragment's TAG, which is read from a new instance.
        val params = mapOf(
            "ARG_WELCOME_BACK_FORCE_PHONE_VERIFICATION" to
                requireArguments().getBoolean(ARG_SIGNIN_FORCE_PHONE_VERIFICATION, false)
        )
        authorizationClient.setFragmentParamsInternal(WelcomeBackFragment().TAG, params)
    }

    private fun setPhoneProofingHelpUrlParams() {
        // Passes the URL, or null when the argument is missing, to the client.
        val phoneProofingHelpUrl = requireArguments().getString(ARG_PHONEPROOFING_HELP_URL)
        authorizationClient._setPhoneProofingHelpUrlInternal(phoneProofingHelpUrl)
    }

    private fun clearEnteredPassword() {
        // Emptying the field fires the password text watcher, so validatePassword("") sets
        // passwordEntered to false and disables the button until a new password is typed.
        viewBinding.passwordEditText.setText("")
        viewBinding.emailOrUsernameEditText.requestFocus()

        // set cursor at the end of the username
        viewBinding.emailOrUsernameEditText.setSelection(viewBinding.emailOrUsernameEditText.text!!.length)
    }

    private fun validateUserInput(): Boolean {
        // validate the userid
        if (!signInServices.userIdValidator.isValid(viewBinding.emailOrUsernameEditText.text.toString())) {
            val errorMessage = getString(R.string.intuit_identity_invalid_user_id)
            viewBinding.emailOrUsernameTextInputLayout.error = errorMessage
            return false
        }

        // validate password
        if (!passwordValidator.isValid(viewBinding.passwordEditText.text.toString())) {
            val errorMessage = getString(R.string.intuit_identity_invalid_password)
            viewBinding.passwordTextInputLayout.error = errorMessage
            return false
        }
        // no reason to show error, no error
        viewBinding.emailOrUsernameTextInputLayout.error = null
        viewBinding.passwordTextInputLayout.error = null
        return true
    }

    override fun backButtonClicked(ignored: ImageButton?) {
        // The system back path always passes false, so it emits BackButton and never Cancel.
        performBackAction(false)
    }

    private fun performBackAction(cancelButtonClicked: Boolean) {
        val shouldSignInFromWeb = requireArguments().getBoolean(ARG_SIGN_IN_IS_TRIGGERED_FROM_SIGN_IN_FROM_WEB, false)
        // When sign-in was opened from the web flow, back only updates the shared view model. Web
        // sign-in is enabled and auto-redirect to this screen is suppressed. The activity is not
        // finished and no event is emitted.
        if (shouldSignInFromWeb) {
            activityViewModel.setSignInFromWebEnabled(true)
            activityViewModel.shouldNotAutoRedirectToSignIn = true
        } else {
            // Otherwise any pending sign-in fragment is removed first, so a late result cannot
            // arrive after the screen has closed.
            cancelAllAsyncTasks()
            // send signal to dismiss keyboard
            dismissKeyboardAndGoBack()
            val cancelButtonElement = "Cancel"
            val elementType = "dom"
            broadcastMetricsEvent("click", cancelButtonElement, elementType,null)
            // send request to go back to first page
            authorizationClientActivityInteraction.activityShouldFinish(this)

            if (cancelButtonClicked) {
                // Broadcasting that the cancel button was clicked
                authorizationClient.internalIdentityEvents.tryEmit(InternalEvent.SignIn.Cancel)
            } else {
                // Broadcasting that the backbutton was clicked
                authorizationClient.internalIdentityEvents.tryEmit(InternalEvent.SignIn.BackButton)
            }
        }
    }

    private fun cancelAllAsyncTasks() {
        // Pending sign-in work is found by the class name of SignInAsyncBackgroundTaskFragment,
        // which serves as its tag.
        removeOldAsyncFragment(SignInAsyncBackgroundTaskFragment::class.java.name)
    }

    private fun broadcastMetricsEvent(
        eventDescription: String,
        uiElementId: String?,
        eventCategory: String?,
        authState: AuthorizationState?,
        additionalAttributes: Map<MetricsAttributeName, String>? = null,
        extraData: Map<String, String>? = null
    ) {
        // An EnumMap keyed by attribute name. The screen ID is always "Sign In", and empty element
        // IDs or categories are left out. For example, a click on "Cancel" with category "dom"
        // yields three entries: SCREEN_ID, UI_ELEMENT_ID and EVENT_CATEGORY.
        val attributes: MutableMap<MetricsAttributeName, String> = EnumMap(
            MetricsAttributeName::class.java)
        attributes[SCREEN_ID] = "Sign In"
        if (!uiElementId.isNullOrEmpty()) {
            attributes[UI_ELEMENT_ID] = uiElementId
        }
        if (!eventCategory.isNullOrEmpty()) {
            attributes[EVENT_CATEGORY] = eventCategory
        }
        if(authState != null){
            attributes[EVENT_AUTH_STATE] = authState.toString()
        }
        if (additionalAttributes != null) {
            // Added last, so any entry in additionalAttributes overrides a value set above for the
            // same key.
            attributes.putAll(additionalAttributes)
        }
        MetricsEventBroadcaster.broadcastEvent(
            eventName = eventDescription,
            eventAttributes = attributes,
            offeringId = offeringId,
            extraData = extraData
        )
    }

    private fun showDebugButton() {
        // The support layout holds the hidden debug button.
        viewBinding.supportLayout.visibility = View.VISIBLE
    }

    private fun hideDebugButton() {
        viewBinding.supportLayout.visibility = View.GONE
    }
    private fun presentDebugAlert() {
        var logProviderAuthority = ""
        if (hasRequiredBundle()) {
            // Reads the logging provider authority from the arguments and passes it, with the
            // device info and app names, to the support dialog.
            logProviderAuthority = requiredBundle!!.getString(ARG_LOGGING_PROVIDER_AUTHORITY)!!
        }

        val deviceInfo = FlightRecorder.getDeviceInfo()
        showSupportDebugButton(deviceInfo, logProviderAuthority, getAppNameFromInfo(), getApplicationDisplayName())

        // nice to have, hide it back if the configuration doesn't force to display it.
        if (!authorizationClient.testingConfiguration.forceDisplaySecretDebugButton) {
            hideDebugButton()
        }
    }

    /**
     * Supplied to the custom tab by the Google SSO client. It only logs navigation events and
     * changes no state.
     */
    private class ChromeTabCallback : CustomTabsCallback() {

        // Logs navigation events.
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            Logger.getInstance().logDebug("navigationEvent=$navigationEvent")
        }
    }
    /**
     * Argument keys read from the fragment's Bundle. Several are shown with the same value as
     * their name, though ARG_DISPLAY_CANCEL_OPTION maps to the differently named
     * "ARG_SIGNIN_DISPLAY_CANCEL_OPTION".
     */
    companion object {
        const val INTENT_SIGNIN_FRAGMENT_OPTIONS = "INTENT_SIGNIN_FRAGMENT_OPTIONS"
        const val ARG_ACCOUNT_IDENTIFIER_GROUP = "ARG_ACCOUNT_IDENTIFIER_GROUP"
        const val ARG_SIGN_IN_FLOW_TYPE = "ARG_SIGN_IN_FLOW_TYPE"
        const val ARG_USERNAME_READ_ONLY = "ARG_USERNAME_READ_ONLY"
        const val ARG_IS_IDENTIFIER_FIRST = "ARG_IS_IDENTIFIER_FIRST"
        const val ARG_ACCOUNT_EXCLUSION_FILTER = "ARG_ACCOUNT_EXCLUSION_FILTER"
        const val ARG_HIDE_CREATE_ACCOUNT = "ARG_HIDE_CREATE_ACCOUNT"
        const val ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE = "ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE"
        const val ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE = "ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE"
        const val ARG_SIGN_IN_IS_TRIGGERED_FROM_SIGN_IN_FROM_WEB =
            "ARG_SIGN_IN_IS_TRIGGERED_FROM_SIGN_IN_FROM_WEB"
        const val ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE =
            "ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE"
        const val ARG_SIGNIN_ALLOW_APP_TO_APP_SSO = "ARG_SIGNIN_ALLOW_APP_TO_APP_SSO"
        const val ARG_SIGNIN_ALLOW_SIGN_IN_FROM_WEB = "ARG_SIGNIN_ALLOW_SIGN_IN_FROM_WEB"
        const val ARG_SIGNIN_TITLE_OVERRIDE = "ARG_SIGNIN_TITLE_OVERRIDE"
        const val ARG_SIGNIN_SUBTITLE_OVERRIDE = "ARG_SIGNIN_SUBTITLE_OVERRIDE"
        const val ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED =
            "ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED"
        const val ARG_DISPLAY_CANCEL_OPTION = "ARG_SIGNIN_DISPLAY_CANCEL_OPTION"
        const val ARG_DISPLAY_SIGNUP_OPTION = "ARG_DISPLAY_SIGNUP_OPTION"
        const val ARG_USER_NAME = "ARG_USER_NAME"
        const val ARG_SIGNIN_FORCE_PHONE_VERIFICATION = "ARG_SIGNIN_FORCE_PHONE_VERIFICATION"
        const val ARG_PHONEPROOFING_HELP_URL = "ARG_PHONEPROOFING_HELP_URL"
        const val ARG_LOGGING_PROVIDER_AUTHORITY = "ARG_LOGGING_PROVIDER_AUTHORITY"

        /**
         * The configuration's bundle becomes the fragment arguments, which hasRequiredBundle later
         * caches. A fragment made without arguments shows no view.
         */
        fun newInstance(
            config: SignInConfigurationInternal,
            factoryProducer: (() -> ViewModelProvider.Factory)? = null
        ): SignInFragment {
            val fragment = SignInFragment(factoryProducer)
            fragment.arguments = config.bundle

            return fragment
        }
    }
}
