package com.intuit.identity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.account.AccountFilter
import com.intuit.identity.account.AccountIdentifierGroup
import com.intuit.identity.fido.suggest.passkey.SuggestPasskeyRegistrationFragment
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.fido.android.FidoSuggestBiometricFragment
import com.intuit.iip.sso.SignInFromWebFragment
import com.intuit.spc.authorization.AuthorizationClientActivityViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.AuthorizationClientActivityBinding
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.OneIntuitAccountUIHelper
import com.intuit.spc.authorization.ui.captcha.CaptchaConfiguration
import com.intuit.spc.authorization.ui.captcha.CaptchaFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.signin.SignInFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.spc.authorization.ui.signin.intuitworkforce.IntuitWorkforceSignInFragment
import com.intuit.spc.authorization.ui.signup.SignUpFragment
import com.intuit.spc.authorization.ui.stepup.StepUpChallengeOrchestratorFragment
import com.intuit.spc.authorization.ui.welcomeback.WelcomeBackFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Activity responsible for acting as a parent container for the various authorization client fragments.
 * This activity controls the stack of fragments, and controls interactions with the user such as
 * presenting alert dialogs.
 */
open class AuthorizationClientActivity : AppCompatActivity(), View.OnClickListener,
    AuthorizationClientActivityInteraction {
    private val logger = TaggedIdentityLogger("Identity/View/Activity")

    /**
     * The index of the presenting [IdentityClient]'s identity slot for which this activity is being
     * presented on behalf of. This is used to bifurcate authentication tracking and authorization between
     * the various identity slots.
     */
    private var authorizedIdentitySlot = 0

    /**
     * Represents the application name to display for this activity.
     */
    lateinit var applicationDisplayName: String
        private set

    private var _binding: AuthorizationClientActivityBinding? = null
    /**
     * Throws if read while _binding is null, which is the case when onCreate bails out before
     * inflating because no flow type was supplied.
     */
    private val binding: AuthorizationClientActivityBinding get() = _binding!!

    private val activityViewModel: AuthorizationClientActivityViewModel by provideViewModel()

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the null-flow bailout so back presses always route through
        // handleBackEvent instead of the default finish.
        onBackPressedDispatcher.addCallback(this) { handleBackEvent() }

        val flowType =
            intent.getSerializableExtra("INTENT_AUTHORIZATION_FLOW_TYPE") as? BaseFlowConfiguration.FlowType
        val fragmentArguments: Bundle? = intent.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS")
        // Assigned before any early return so the lateinit property is always initialized, even
        // when the flow type is missing.
        applicationDisplayName = getString(R.string.intuit_identity_default_product_name)

        if (flowType == null) {
            logger.e("flowType is null")
            bailout()
            return
        }

        _binding = AuthorizationClientActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        configureSecureWindow()
        configureScreenOrientation()
        configureBackButton()
        hideSupportActionBar()

        // Skipped on restore: the fragment manager recreates the previous fragments itself, and
        // the flow id is not reset.
        if (savedInstanceState == null) {
            // Set only on a fresh start, never on a restore.
            fragmentArguments?.putBoolean("ARG_NOT_FROM_APPKILL_RESTORE", true)
            configureAppNameFromBundle(fragmentArguments)

            // With no fragment arguments the initial fragment is null. pushFragmentOntoStack then
            // does nothing and the container stays empty.
            val initialFragment: Fragment? = fragmentArguments?.let {
                configureInitialFragment(flowType, it)
            }
            initialFragment?.let {
                pushFragmentOntoStack(
                    fragment = it,
                    shouldAddToBackStack = false,
                    allowStateLoss = false
                )
            }
            // Runs after the initial fragment is queued, and only for a fresh start.
            configureFlowIdentifier(flowType)
        }

        // A LiveData observer receives the current value when it becomes active. On a restore, a
        // value already held was handled before recreation, so that first delivery is skipped and
        // the restored fragment is kept. Later values replace the showing fragment without adding
        // to the back stack.
        var skipRetainedValue =
            savedInstanceState != null && activityViewModel.isSignInFromWebEnabled.value != null
        activityViewModel.isSignInFromWebEnabled.observe(this) { isSignInFromWebEnabled ->
            if (skipRetainedValue) {
                skipRetainedValue = false
                return@observe
            }
            if (isSignInFromWebEnabled) {
                fragmentArguments?.let {
                    pushFragmentOntoStack(
                        fragment = configureSignInFromWebFragment(
                            it
                        ), shouldAddToBackStack = false, allowStateLoss = false
                    )
                }
            } else {
                // Written into the same arguments bundle, so the identifier-first sign-in config
                // built below reads isSignInTriggeredFromWeb as true.
                fragmentArguments?.putBoolean("ARG_SIGN_IN_IS_TRIGGERED_FROM_SIGN_IN_FROM_WEB", true)
                fragmentArguments?.let {
                    pushFragmentOntoStack(
                        fragment = configureSignInFragment(
                            it
                        ), shouldAddToBackStack = false, allowStateLoss = false
                    )
                }
            }
        }
    }

    private fun configureFlowIdentifier(flowType: BaseFlowConfiguration.FlowType) {
        when (flowType) {
            BaseFlowConfiguration.FlowType.SIGN_UP,
            BaseFlowConfiguration.FlowType.SIGN_IN,
            BaseFlowConfiguration.FlowType.STEP_UP -> authorizationClient.resetFlowId()

            else -> Unit
        }
    }

    /**
     * Configuring sign-in with web SSO
     */
    private fun configureSignInFromWeb(fragmentArguments: Bundle) {
        activityViewModel.configureSignInFromWeb(fragmentArguments)
    }

    /**
     * Configures the initial fragment that should be presented when the activity is created.
     *
     * @param flowType the initial flow being presented
     * @param fragmentArguments the arguments provided to configure the flow and initial fragment
     *
     * @return the fragment to configure when this activity is created
     */
    private fun configureInitialFragment(
        flowType: BaseFlowConfiguration.FlowType,
        fragmentArguments: Bundle,
    ): Fragment {
        return when (flowType) {
            BaseFlowConfiguration.FlowType.SIGN_UP -> SignUpFragment.newInstance(
                SignUpConfigurationInternal(fragmentArguments)
            )

            BaseFlowConfiguration.FlowType.STEP_UP -> {
                // Absence is kept as null, because getInt would otherwise return 0 for a missing
                // key.
                val targetAal =
                    if (fragmentArguments.containsKey("ARG_TARGET_AAL")) fragmentArguments.getInt(
                        "ARG_TARGET_AAL"
                    ) else null

                val config = StepUpChallengeOrchestratorFragment.Config(
                    targetAal = targetAal,
                    policyNames = (fragmentArguments.getStringArrayList("ARG_POLICY_NAMES"))
                )

                StepUpChallengeOrchestratorFragment.newInstance(config)
            }

            BaseFlowConfiguration.FlowType.SIGN_IN -> {
                setTitle(R.string.intuit_identity_sign_in_signIn_header)
                // Starts web sign-in configuration before building the normal sign-in fragment.
                // The isSignInFromWebEnabled observer in onCreate may later replace that fragment.
                configureSignInFromWeb(fragmentArguments)
                configureSignInFragment(fragmentArguments)
            }

            BaseFlowConfiguration.FlowType.RECAPTCHA -> CaptchaFragment.newInstance(
                CaptchaConfiguration(fragmentArguments)
            )

            BaseFlowConfiguration.FlowType.BIOMETRIC_REGISTRATION -> {
                val client = authorizationClient.identityClient

                // skip fido suggestion fragment and go to new suggest passkey fragment
                if (client != null && client.passkeySupport.registrationSuggestionEnabled) {
                    SuggestPasskeyRegistrationFragment(
                        appToken = client.configuration.appToken,
                        triggerAutomatically = true
                    )
                } else {
                    FidoSuggestBiometricFragment.newInstance()
                }
            }
        }
    }

    private fun configureSignInFromWebFragment(fragmentArguments: Bundle): SignInFromWebFragment {
        val config = SignInFromWebFragment.Config(
            userIdPseudonym = authorizationClient.secureDataInternal.signInFromWebUserIdPseudonym,
            appDisplayName = applicationDisplayName,
            productLogos = OneIntuitAccountUIHelper.getOneIntuitAccountLogoArgs(fragmentArguments).toList()
        )
        return SignInFromWebFragment.newInstance(config)
    }

    /**
     * Configures either a sign-in presented with the username pre-filled or a workforce sign-in flow.
     */
    private fun configureSignInFragment(fragmentArguments: Bundle): BaseAuthorizationClientActivityFragment =
        when (fragmentArguments.getSerializable("ARG_SIGN_IN_FLOW_TYPE")) {
            SignInConfigurationInternal.SignInFlowType.IntuitWorkforce -> {
                val isStickySessionEnabled =
                    fragmentArguments.getBoolean("ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED")
                IntuitWorkforceSignInFragment.newInstance(isStickySessionEnabled)
            }

            else -> {
                if (fragmentArguments.getBoolean("ARG_IS_IDENTIFIER_FIRST")) {
                    val config = IdentifierFirstSignInFragment.Config(
                        appDisplayName = applicationDisplayName,
                        productLogos = OneIntuitAccountUIHelper.getOneIntuitAccountLogoArgs(fragmentArguments).toList(),
                        showSignInWithGoogle = fragmentArguments.getBoolean("ARG_USE_GOOGLE_SSO"),
                        showSignUpOption = fragmentArguments.getBoolean("ARG_DISPLAY_SIGNUP_OPTION", true),
                        usernameOverride = fragmentArguments.getString("ARG_USER_NAME"),
                        accountIdentifierGroup = fragmentArguments.getParcelable<Parcelable>("ARG_ACCOUNT_IDENTIFIER_GROUP") as? AccountIdentifierGroup,
                        accountExclusionFilter = fragmentArguments.getParcelable<Parcelable>("ARG_ACCOUNT_EXCLUSION_FILTER") as? AccountFilter,
                        defaultPhoneNumberCountryCodes = fragmentArguments.getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"),
                        loggingAuthorityProvider = fragmentArguments.getString("ARG_LOGGING_PROVIDER_AUTHORITY"),
                        isTriggeredBySignInFromWeb = fragmentArguments.getBoolean("ARG_SIGN_IN_IS_TRIGGERED_FROM_SIGN_IN_FROM_WEB"),
                        allowAppToAppSso = fragmentArguments.getBoolean("ARG_SIGNIN_ALLOW_APP_TO_APP_SSO")
                    )
                    IdentifierFirstSignInFragment.newInstance(config)
                } else {
                    SignInFragment.newInstance(SignInConfigurationInternal(fragmentArguments))
                }
            }
        }

    /**
     * Initializes variables and data used in the activity lifecycle.
     */
    private fun init() {
        // Defaults to slot 0 when the caller supplies none.
        authorizedIdentitySlot = intent.getIntExtra("INTENT_AUTHORIZED_IDENTITY_SLOT", 0)
    }

    /**
     * Configures the back button for the activity.
     */
    private fun configureBackButton() {
        // Shown by default, but always hidden for step-up regardless of the extra.
        val shouldDisplayBackButton =
            intent.getBooleanExtra("INTENT_SHOULD_DISPLAY_BACK_ICON", true) && !isStepUpFlow
        val backIconButton: ImageButton = binding.backIconButton

        with(backIconButton) {
            visibility = if (shouldDisplayBackButton) View.VISIBLE else View.GONE

            try {
                setImageResource(R.drawable.authclient_back_icon_image)
                setOnClickListener(this@AuthorizationClientActivity)
            } catch (e: Exception) {
                logger.e("Failed to configure back button", e)
            }
        }
    }

    /**
     * Configures the orientation of the current activity screen.
     */
    private fun configureScreenOrientation() {
        intent.getIntExtra("INTENT_SCREEN_ORIENTATION_OVERRIDE", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .let {
                // The orientation is changed only when an override is supplied. Otherwise the
                // activity keeps its declared orientation.
                if (it != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    requestedOrientation = it
                }
            }
    }

    /**
     * Configures the app to prevent and protect screenshots of the sensitive data frequently presented
     * within.
     */
    private fun configureSecureWindow() {
        // Secure by default. Screen capture is allowed only when the extra is explicitly false.
        if (intent.getBooleanExtra("INTENT_WINDOW_MANAGER_FLAG_SECURE", true)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            logger.w("!! FLAG_SECURE is set to false. Screen capture on sensitive data is enabled !!")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if (fragment is BaseAuthorizationClientActivityFragment) {
            fragment.authorizationClientActivityInteraction = this
        }

        // Fragments restored during super.onCreate attach before the layout is inflated in
        // onCreate. Inflating here keeps the binding getter from throwing.
        if (_binding == null) {
            _binding = AuthorizationClientActivityBinding.inflate(layoutInflater)
        }

        binding.authorizationClientActivityScrollView.scrollTo(0, 0)
    }

    /**
     * Retrieves information from the fragment arguments bundle on how to configure a one intuit account.
     */
    private fun configureAppNameFromBundle(fragmentArguments: Bundle?) {
        fragmentArguments?.let {
            // The package label is computed even when the key is present. It is used only when the
            // key is absent or mapped to null.
            applicationDisplayName = it.getString("ARG_ONE_INTUIT_ACCOUNT_APP_NAME", getAppNameFromInfo())
        }
    }

    /**
     * Retrieves the name of the app this activity belongs to from the application info object for the
     * application.
     *
     * @return the name of the app that owns this activity, or the default product name if not successful
     */
    private fun getAppNameFromInfo(): String {
        return try {
            applicationInfo.loadLabel(packageManager).toString()
        } catch (exception: Exception) {
            logger.e("Exception trying to get the app name from the ApplicationInfo", exception)
            getString(R.string.intuit_identity_default_product_name)
        }
    }

    /**
     * Hides the support action bar for this activity.
     */
    private fun hideSupportActionBar() {
        supportActionBar?.hide()
    }

    /**
     * True only between onResume and onPause. It decides whether dialogs are shown now or
     * deferred.
     */
    private var isActive = false

    /**
     * Data needed to re-inflate the alert dialog parameters to be used to present this activity's
     * alert dialog if a call to [presentAlertDialog] occurs while the activity is not in the foreground.
     */
    private var pendingAlertDialogFragmentArguments: Bundle? = null

    /**
     * Reference to the fragment to pass as [Fragment.setTargetFragment] if the fragment initially passed to
     * [presentAlertDialog] while the activity is backgrounded. The lifecycle of the original instance
     * is irrelevant, a new instance will be created for presentation with this reference to the fragment
     * passed as the target fragment for the alert dialog when presented.
     */
    private var pendingFragmentPresentingAlertDialog: Fragment? = null

    /**
     * Tag to use for displaying the alert dialog if it was triggered while the activity was backgrounded.
     */
    private var pendingAlertDialogFragmentTag: String? = null

    private var googleSsoEventsJob: Job? = null

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    override fun onResume() {
        super.onResume()
        isActive = true

        pendingAlertDialogFragmentArguments?.let {
            presentAlertDialog(
                alertDialogFragmentArguments = it,
                fragmentPresentingAlertDialog = null,
                alertDialogFragmentTag = pendingAlertDialogFragmentTag!!
            )

            // These must be cleared only after the replay above, because presentAlertDialog reads
            // pendingFragmentPresentingAlertDialog to choose the target fragment.
            this.pendingAlertDialogFragmentArguments = null
            this.pendingFragmentPresentingAlertDialog = null
            this.pendingAlertDialogFragmentTag = null
        }

        // Finishes this activity once a GoogleSSOSuccess event arrives for the client resolved
        // from the intent's AppToken. One collector serves every resume, also while paused; the
        // lifecycle scope ends it at destroy.
        if (googleSsoEventsJob == null) googleSsoEventsJob = lifecycleScope.launch {
            identityClient.internalEvents.collect {
                if (it == InternalEvent.SignIn.GoogleSSOSuccess) {
                    finish()
                }
            }
        }
    }
    //endregion

    //region OnClickListener
    override fun onClick(view: View) {
        handleBackEvent()
    }
    //endregion

    //region AuthorizationClientActivityInteraction
    override fun bailout() {
        // finish() does not stop execution, so the bail-out is still logged afterwards.
        finish()
        logger.e(
            "Bailout",
            error = IntuitIdentityException(
                context = this,
                resId = R.string.bail_out_message
            )
        )
    }

    override fun signInAgain(message: String?, isError: Boolean) {
        signInAgain(message, isError, false)
    }

    override fun signInAgain(
        message: String?,
        isError: Boolean,
        shouldClearUsername: Boolean,
    ) {
        // A null message is logged as empty.
        if (isError) {
            logger.e(message.orEmpty())
        } else {
            logger.w(message.orEmpty())
        }

        try {
            // Finished before the new activity is started, so a failure below, such as missing
            // fragment arguments, is only logged and the activity still closes.
            finish()

            val arguments = intent.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS") ?: throw IntuitIdentityException(
                context = this@AuthorizationClientActivity,
                resId = R.string.bail_out_message
            )

            if (shouldClearUsername) {
                authorizationClient.secureDataInternal.transactionAsync { it.username = null }
            }

            // Started from the application context, so the new activity does not depend on this
            // finishing one.
            authorizationClient.startAuthorizationClientActivity(
                this.applicationContext,
                SignInConfigurationInternal(arguments),
                identityClient.configuration.appToken.value
            )
        } catch (exception: Exception) {
            logger.e("Failed to sign in again", exception)
        }
    }

    override fun signUpInUpdateMode(skipFidoSuggestionPrompt: Boolean?) {
        // Does nothing when the intent carries no fragment arguments.
        intent.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS")?.let { fragmentArguments ->
            fragmentArguments.apply {
                putSerializable("ARG_SIGN_UP_MODE", SignUpConfigurationInternal.SignUpMode.ACCOUNT_UPDATE)
                putSerializable("ARG_SIGN_UP_FLOW_TYPE", SignUpConfigurationInternal.SignUpFlowType.NORMAL)
                putSerializable("ARG_SKIP_FIDO_SUGGESTION_PROMPT", skipFidoSuggestionPrompt)
            }.also {
                // May be called off the main thread; fragment transactions are posted to the UI
                // thread.
                runOnUiThread {
                    pushFragmentOntoStack(
                        fragment = SignUpFragment.newInstance(
                            SignUpConfigurationInternal(fragmentArguments)
                        ),
                        shouldAddToBackStack = false,
                        allowStateLoss = false
                    )
                }
            }
        }
    }

    override fun <T> presentAlertDialog(
        alertDialogFragmentArguments: Bundle,
        fragmentPresentingAlertDialog: T?,
        alertDialogFragmentTag: String,
    ) where T : Fragment, T : AlertDialogFragment.OnClickListener {
        // Because presenting the AlertDialogFragment uses Fragment Transactions, they can't be committed if the activity
        // is backgrounded. Subsequently, the arguments for displaying the fragment are stored when this scenario occurs,
        // and then it is presented once the activity is brought back into the foreground.
        if (!isActive) {
            // Only one deferred dialog is held. A second call while inactive overwrites the first,
            // and only the last one is shown on resume.
            pendingAlertDialogFragmentArguments = alertDialogFragmentArguments
            pendingFragmentPresentingAlertDialog = fragmentPresentingAlertDialog
            pendingAlertDialogFragmentTag = alertDialogFragmentTag
        } else {
            val alertDialogFragment = AlertDialogFragment()
            alertDialogFragment.arguments = alertDialogFragmentArguments

            // A null presenter together with a stored pending presenter means this call is
            // replaying a dialog deferred while backgrounded. The stored fragment then becomes the
            // dialog's target, so clicks still reach the original presenter.
            if (fragmentPresentingAlertDialog == null && pendingFragmentPresentingAlertDialog != null) {
                alertDialogFragment.setTargetFragment(pendingFragmentPresentingAlertDialog, 0)
            } else {
                alertDialogFragment.setTargetFragment(fragmentPresentingAlertDialog, 0)
            }

            alertDialogFragment.isCancelable = true

            try {
                // A failure to show the dialog ends the activity.
                alertDialogFragment.show(supportFragmentManager, alertDialogFragmentTag)
            } catch (exception: Exception) {
                logger.e("Failed to show alert dialog fragment", exception)
                bailout()
            }
        }
    }

    override fun dismissAlertDialog(alertDialogFragmentTag: String, onDismiss: (() -> Unit)?) {
        (supportFragmentManager.findFragmentByTag(alertDialogFragmentTag) as? AlertDialogFragment)?.let { alertDialogFragment ->
            alertDialogFragment.dismiss()
            // Called only when a dialog with that tag is found, so a missing dialog means
            // onDismiss never runs.
            onDismiss?.invoke()
        }
    }

    override fun pushFragmentOntoStack(fragment: Fragment, shouldAddToBackStack: Boolean, allowStateLoss: Boolean) {
        // A null fragment is a silent no-op, which several callers rely on when their arguments
        // are missing.
        if (fragment == null) {
            return
        }

        try {
            // The keyboard is hidden before the replace, so it does not linger over the next
            // screen.
            dismissKeyboard()

            supportFragmentManager.let { fragmentManager ->
                val fragmentTransaction: FragmentTransaction =
                    getFragmentTransaction(fragmentManager, fragment, shouldAddToBackStack)
                try {
                    if (allowStateLoss) {
                        fragmentTransaction.commitAllowingStateLoss()
                    } else {
                        fragmentTransaction.commit()
                    }
                } catch (ex: IllegalStateException) {
                    // Commit() fails if saveInstance is called before commit(),
                    // so we will retry with allowStateLoss()
                    if ("Can not perform this action after onSaveInstanceState".equals(ex.message, ignoreCase = true)
                        || fragment is CaptchaFragment
                        || fragment is WelcomeBackFragment
                    ) {
                        // Reached for the state-loss message, and for any IllegalStateException
                        // when the fragment is a CaptchaFragment or WelcomeBackFragment. A fresh
                        // transaction is built rather than reusing the one whose commit threw.
                        logger.w(
                            "fragmentTransaction.commit() failed for ${fragment.javaClass.name}; attempting to use commitAllowingStateLoss()"
                        )
                        getFragmentTransaction(
                            fragmentManager,
                            fragment,
                            shouldAddToBackStack
                        ).commitAllowingStateLoss()
                    } else {
                        // Rethrown to the outer catch, which logs it and finishes the activity.
                        throw ex
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Any Throwable, including Errors, ends the whole activity rather than leaving an
            // empty container.
            logger.e("Failed to push fragment onto stack", throwable)
            bailout()
        }
    }

    /**
     * Performs a replace operation on the support fragment manager with the fragment being
     * presented.
     *
     * @param fragmentManager the fragment manager to perform the transaction on
     * @param fragment the fragment to present
     * @param shouldAddToBackStack whether this fragment should pushed on top of other fragments; false will replace
     *      top of stack.
     *
     * @return the updated [FragmentTransaction]
     */
    private fun getFragmentTransaction(
        fragmentManager: FragmentManager,
        fragment: androidx.fragment.app.Fragment,
        shouldAddToBackStack: Boolean,
    ): FragmentTransaction {
        return fragmentManager.beginTransaction()
            .also {
                // The tag is the class name, so lookups by tag find at most the current instance
                // of each fragment class.
                it.replace(
                    R.id.authorization_client_activity_fragment_container,
                    fragment,
                    fragment.javaClass.name
                )

                if (shouldAddToBackStack) {
                    // The back-stack entry uses the same class-name key.
                    it.addToBackStack(fragment.javaClass.name)
                }
            }
    }

    override fun dismissKeyboard() {
        // Nothing happens when no view has focus.
        currentFocus?.let {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }
    }

    override fun activityShouldFinish(callingFragment: androidx.fragment.app.Fragment?) {
        finish()
    }

    override val backButtonView: View
        get() = binding.backIconButton

    override fun scrollToTop(isAnimated: Boolean) {
        if (isAnimated) {
            binding.authorizationClientActivityScrollView.smoothScrollTo(0, 0)
        } else {
            binding.authorizationClientActivityScrollView.scrollTo(0, 0)
        }
    }

    override fun scrollToBottom(isAnimated: Boolean) {
        if (isAnimated) {
            binding.authorizationClientActivityScrollView.smoothScrollTo(
                0, binding.authorizationClientActivityScrollView.bottom
            )
        } else {
            binding.authorizationClientActivityScrollView.scrollTo(
                0, binding.authorizationClientActivityScrollView.bottom
            )
        }
    }

    override fun scrollToYPosition(yPos: Int, isAnimated: Boolean) {
        if (isAnimated) {
            binding.authorizationClientActivityScrollView.smoothScrollTo(0, yPos)
        } else {
            binding.authorizationClientActivityScrollView.scrollTo(0, yPos)
        }
    }
    //endregion

    //region Back Button Helpers
    /**
     * Handles the back button event for the activity.
     */
    private fun handleBackEvent() {
        dismissKeyboard()

        // Defer to the fragment if it wants to handle the back button event itself.
        val topFragment =
            supportFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)
        // If the top fragment is not this base type, the back press is consumed and nothing
        // happens. The activity does not close on back.
        if (topFragment is BaseAuthorizationClientActivityFragment) {
            topFragment.backButtonClicked(binding.backIconButton)
        }
    }

    /**
     * Returns true if the authorization client was presented from a step up flow, false otherwise.
     */
    private val isStepUpFlow: Boolean
        get() = intent.getSerializableExtra("INTENT_AUTHORIZATION_FLOW_TYPE") == BaseFlowConfiguration.FlowType.STEP_UP
    //endregion

    //region Keyboard Press Support
    /**
     * Interface to listen for hardware keyboard events from the activity.
     */
    interface HardwareKeyboardHandler {
        /**
         * Called by the activity when a hardware key is pressed, given the received keycode.
         *
         * @param keyCode
         * @return true if the back event should be consumed
         */
        fun onKey(keyCode: Int): Boolean
    }

    /**
     * The handler for listening for hardware keyboard presses. If set, it should indicate whether
     * or not to consume the back pressed event and prevent the activity from backgrounding.
     */
    private var keyboardHandler: HardwareKeyboardHandler? = null

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Let the keyboard handler consume the back button event if possible.
        if (keyboardHandler?.onKey(keyCode) == true) {
            return true
        }

        return super.onKeyUp(keyCode, event)
    }

    //endregion

    /**
     * Returns the [IdentityClient] associated with the activity's [AppToken].
     *
     * @return the [IdentityClient] associated with the [AppToken] returned in the Activity's
     *      intent.
     */
    override val identityClient: IdentityClient
        get() {
            // Resolved on every access. A missing AppToken extra throws, including from the
            // collector launched in onResume.
            val appToken = intent.getStringExtra("AppToken")
                ?: throw IntuitIdentityInternalException(message = "Missing AppToken in AuthorizationClientActivity")

            return getIdentityClient(AppToken(appToken))
        }

    override val authorizationClient: AuthorizationClient
        get() = identityClient.authorizationClient
}
