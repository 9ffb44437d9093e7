/*
 * Runs the first screen a signed-out user sees, and routes each way of getting in through it:
 * regular sign-in, an invite or access code from a stored link or a scanned QR code, and sign-in
 * restarted after a system sign-out. onResume runs pending work once, using one-shot values in
 * Prefs, RequestForAccessService and LoginHelper that are cleared as they are used. Scanned links
 * go to rfaViewModel on the IO dispatcher, and the result is handled back on Main. After sign-in,
 * postSignIn looks up realms through viewModel and then binds, shows a realm list or signs the
 * user out. Two hidden tap counters on words in the welcome text open report-a-problem tools.
 */
package com.brivador.android.rtb.modules.landing

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.SignInUpExperience
import com.intuit.identity.SignInUpResult
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.util.NetworkUtil
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentLandingBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.javaLogin.LoginHelper
import com.brivador.android.modules.javaLogin.RealmListFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.network.ReportAProblemService
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.components.composables.showBottomSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.photoExperience.photoScanner.QRScanFragment
import com.brivador.android.rtb.modules.reportAProblem.ReportAProblemFragment
import com.brivador.android.rtb.modules.requestForAccess.CodeSource
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessFragment
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessState
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.rtb.modules.users.SignOutType
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.callPhoneNumber
import com.brivador.android.utils.getUnformattedCallNoBasedOnLocale
import com.brivador.android.utils.hideKeyboard
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt
import com.brivador.android.utils.prefs.Prefs
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Takes its step and analytics identity from RequestForAccessFragment and AnalyticsTracking, and
 * fixes the step at the not-started state.
 */
class LandingFragment : RequestForAccessFragment(), AnalyticsTracking {

    /**
     * Tells trackQRCodeScan where a scan began, so the same camera flow can report a different
     * analytics section for each entry point.
     */
    enum class QRCodeScanSource {
        LANDING_FRAGMENT,
        BOTTOM_SHEET
    }

    /**
     * Re-evaluated on every access, so it follows the current activity. It prefers
     * BrivaDorMobile.activity and falls back to layout, and it is null when neither implements
     * LoginNavigationController, which makes every ?. call on it a no-op.
     */
    internal val loginNavController: LoginNavigationController?
        get() = BrivaDorMobile.activity as? LoginNavigationController ?: layout as? LoginNavigationController

    private lateinit var binding: FragmentLandingBinding

    /**
     * Counters for the hidden gestures. Each is reset when its threshold is reached, and both are
     * reset in onResume unless a stored access code made onResume return early.
     */
    private var reportAProblemTapCount = 0
    private var reportAProblemAutoSendTapCount = 0

    private lateinit var rfaViewModel: RFAViewModel
    lateinit var viewModel: LandingFragmentViewModel

    override val step: RequestForAccessState = RequestForAccessState.STEP_0_NOT_STARTED

    override val analyticsScopeArea: String = "signup"

    override val analyticsScreenName: String = "login_value_tour"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshState()

        // viewModel lives with this fragment, while rfaViewModel is scoped to the activity when
        // one is attached, so a code posted here can be read by other fragments that use the same
        // activity's provider.
        viewModel = ViewModelProvider(this)[LandingFragmentViewModel::class.java]
        rfaViewModel = ViewModelProvider(activity ?: this)[RFAViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding has to be assigned before setObservers and setReportAProblemHandlers, because
        // the span setup reads binding.welcomeMessage.
        binding = FragmentLandingBinding.inflate(inflater, container, false)
        binding.fragment = this
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        view = binding.root

        setObservers()
        setReportAProblemHandlers()

        return view
    }

    override fun onStart() {
        super.onStart()
        hideKeyboard()
        // Runs on every start, but the LoginHelper flag it checks is cleared on first use, so one
        // invite link leads to one sign-in.
        handleBranchInviteLinkIfNeeded()
    }

    override fun onBackPressed(): Boolean? {
        super.onBackPressed()
        // The scanner is placed in rfaQRcodeScanningLayout by startQRCodeScan. If a fragment sits
        // there, back removes the scanner and returns false; otherwise true is returned.
        val fragment = childFragmentManager.findFragmentById(R.id.rfaQRcodeScanningLayout)
        fragment?.let {
            (it as? QRScanFragment)?.remove()
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        handleSystemSignOutIfNeeded()

        // Use an access code that was stored from a link
        RequestForAccessService.getStoredAccessCode().let {
            // A stored code is used once: it is posted to the shared view model and cleared at
            // once, so a later resume won't sign in with it again.
            if (it.isNotEmpty()) {
                hideKeyboard()
                rfaViewModel.code.postValue(it)
                RequestForAccessService.setStoredAccessCode("")
                AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.JOIN_A_COMPANY_FROM_LINK)

                // An expired code shows the expired screen instead of attempting sign-in. The same
                // branch is taken after a QR scan in processBranchLink.
                if (Prefs.rfaCodeExpired)
                    showExpiredCodeFragment()
                else
                    attemptRfaSignIn()
                // Returning here skips the tap-count reset below.
                return
            }
        }

        // Reset report a problem tap counts
        reportAProblemTapCount = 0
        reportAProblemAutoSendTapCount = 0
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Hides the toolbar and makes its layout unclickable, then sets the status bar to the page
        // background colour. The unchecked cast throws if the attached activity isn't a
        // BrivaDorActivity.
        layout.setToolbarVisibility(View.GONE)
        layout.findViewById<RelativeLayout>(R.id.toolbar_layout).isClickable = false
        activity?.let {
            (it as BrivaDorActivity).setStatusBarColor(
                UIHelper.resolveColorFor(
                    BrivaDorMobile.activity,
                    com.intuit.time.R.color.color_page_background_primary
                )
            )
        }
    }

    private fun setObservers() {
        // The observer is only registered when a context exists. Each true emission opens the dev
        // tools, and closing them refreshes the dev-mode state in viewModel.
        context?.let { context ->
            viewModel.showDevToolsMenu.observe(viewLifecycleOwner) { enabled ->
                if (enabled) DevModeService.showDevTools(context, true) { viewModel.refreshDevMode() }
            }
        }
    }

    private fun setReportAProblemHandlers() {
        // Wraps the bound text in a SpannableString so two invisible click targets can be laid
        // over single words without changing how the text looks.
        val welcomeText = binding.welcomeMessage.text
        val welcomeMessageSpannable = SpannableString.valueOf(welcomeText)

        // Show simple report a problem screen when "QuickBooks" in the text is tapped 5 times
        val reportAProblemClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openReportAProblemClickHandler()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Clearing the underline and reusing the text colour keeps the clickable word
                // looking like plain text, so the gesture stays hidden.
                ds.isUnderlineText = false
                ds.color = binding.welcomeMessage.currentTextColor
            }
        }

        // Show submit logs alert when "Workforce" in the text is tapped 10 times
        val autoSendReportAProblemClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                autoSendReportAProblemClickHandler()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = binding.welcomeMessage.currentTextColor
            }
        }
        // Span bounds come from a fixed word length, e.g. a match at index 11 gives the range 11
        // to 20. If the word is missing, indexOf returns -1 and the range is -1 to 8.
        val workforceStartIndex = welcomeText.indexOf("Workforce")
        val workforceEndIndex = workforceStartIndex + 9 // "Workforce".length

        val quickBooksStartIndex = welcomeText.indexOf("QuickBooks")
        val quickBooksEndIndex = quickBooksStartIndex + 10 // "QuickBooks".length

        // A negative start makes setSpan throw, and the exception is only logged. If the first
        // call throws, the second span is never set, and the text is still assigned without spans.
        try {
            welcomeMessageSpannable.setSpan(
                reportAProblemClick, quickBooksStartIndex, quickBooksEndIndex, 0
            )
            welcomeMessageSpannable.setSpan(
                autoSendReportAProblemClick, workforceStartIndex, workforceEndIndex, 0
            )
        } catch (ex: Throwable) {
            WLog.error(ex)
        }

        binding.welcomeMessage.text = welcomeMessageSpannable
        // Makes the clickable spans respond to taps
        binding.welcomeMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    fun regularSignInClickHandler() {
        WLog.onClick("Sign in")
        // Outside local development, getLocalDevelopmentDefault returns null and sign-in starts
        // with an empty username.
        proceedToSignIn(getLocalDevelopmentDefault().orEmpty())
    }

    private fun getLocalDevelopmentDefault(): String? {
        // The E2E dev environment reads its own pair of config keys, and every other environment
        // reads the plain username and password keys.
        val (usernameKey, passwordKey) =
            if (DevModeService.getCurrentDevEnvironment() == DevEnvironment.E2E) {
                Pair("e2e_username", "e2e_password")
            } else {
                Pair("username", "password")
            }
        // As a side effect, a configured password is put on the clipboard with a toast, and the
        // username is returned whether or not that copy worked.
        LocalDevelopmentConfig.readString(passwordKey)?.let {
            val clipboardManager =
                ContextCompat.getSystemService(BrivaDorMobile.getContext(), ClipboardManager::class.java)
                    ?: run {
                        WLog.error("Could not load ClipboardManager. Password will not be copied to clipboard")
                        // Leaves only the let block, so the method still goes on to return the
                        // username.
                        return@let
                    }
            clipboardManager.setPrimaryClip(ClipData.newPlainText("password", it))
            TSToast.makeText(BrivaDorMobile.getContext(), "Password copied to clipboard", 3).show()
        }

        return LocalDevelopmentConfig.readString(usernameKey)
    }

    /**
     * These two trackers report bottom-sheet taps with fixed section and element names.
     * newHereClickHandler calls them from the sheet's event callback.
     */
    internal fun trackAddMemberClickableEvent() {
        AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.NEW_HERE,
                analyticsScopeArea,
                "new_here_bottom_sheet",
                "landing_bottom_sheet_add_member"
        )
    }

    internal fun trackCloseClickableEvent() {
        AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.NEW_HERE,
                analyticsScopeArea,
                "new_here_bottom_sheet",
                "landing_bottom_sheet_close"
        )
    }

    fun newHereClickHandler() {
        WLog.debug("showing new Here options")
        AnalyticsEngine.shared.trackButtonTap(
            this,
            AnalyticsLabel.NEW_HERE,
            "new_here_button"
        )
        // The sheet gets two callbacks: one starts a scan tagged as BOTTOM_SHEET, and the other
        // maps sheet actions to analytics. Actions other than add-member and close are ignored.
        showBottomSheet(requireActivity()) {
                InviteCodeBottomSheet(
                        it,
                        {
                            startQRCodeScan(QRCodeScanSource.BOTTOM_SHEET)
                        }
                ) { eventType ->
                    when (eventType) {
                        InviteBottomSheetActions.ADD_TEAM_MEMBER_HERE -> trackAddMemberClickableEvent()
                        InviteBottomSheetActions.CLOSE -> trackCloseClickableEvent()
                        else -> {}
                    }
                }
        }
    }

    private fun openReportAProblemClickHandler() {
        // The counter starts at 0 and is reset on each resume, so five taps within one resume open
        // the screen. A sixth tap counts as the first tap again.
        reportAProblemTapCount++
        if (reportAProblemTapCount == 5) {
            openReportAProblemScreen()
            reportAProblemTapCount = 0
        }
    }

    fun callSupportClickHandler() {
        WLog.onClick("Landing Fragment - Call us")
        AnalyticsEngine.shared.trackButtonTap(
            this,
            AnalyticsLabel.CONTACTSUPPORT_CALLUSCLICK,
            "call_us"
        )
        // The support number comes from getUnformattedCallNoBasedOnLocale, so it depends on the
        // device locale.
        callPhoneNumber(getUnformattedCallNoBasedOnLocale())
    }

    fun chatSupportClickHandler() {
        WLog.onClick("Landing Fragment - Chat with us")
        AnalyticsEngine.shared.trackButtonTap(
            this,
            AnalyticsLabel.Contact_Support_Chat,
            "chat_with_us"
        )
        UIHelperKt.launchSupportChat()
    }

    private fun autoSendReportAProblemClickHandler() {
        reportAProblemAutoSendTapCount++
        if (reportAProblemAutoSendTapCount == 10) {
            autoSendReportAProblem()
            reportAProblemAutoSendTapCount = 0
        }
    }

    private fun trackQRCodeScan(eventSource: QRCodeScanSource) {
        // The when covers both enum values, so adding a value without a branch here stops the code
        // from compiling.
        val section = when (eventSource) {
            QRCodeScanSource.LANDING_FRAGMENT -> "landing"
            QRCodeScanSource.BOTTOM_SHEET -> "bottomSheet"
        }

        AnalyticsEngine.shared.trackButtonTap(
            this,
            AnalyticsLabel.SCAN_RFA_CODE_CLICKED,
            section
        )

    }

    fun startQRCodeScan(eventSource: QRCodeScanSource) {

        trackQRCodeScan(eventSource)

        // Asks for the camera permission through Dexter. If it is granted, the scanner opens in
        // rfaQRcodeScanningLayout and hands the scanned URL to processBranchLink. If it is denied,
        // an alert is shown. When a rationale would normally be shown, the request simply
        // continues without one.
        Dexter
            .withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    QRScanFragment.startScan(
                        this@LandingFragment,
                        R.id.rfaQRcodeScanningLayout,
                        { url -> processBranchLink(url) }
                    )
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    activity?.let {
                        AlertDialogHelperKotlin.showQrcodeScanDeniedAlert(it)
                    }
                }
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }

    internal fun processBranchLink(link: String) {
        // When offline, only the no-internet alert is shown and no coroutine is started.
        if (NetworkUtil.isNetworkOnline()) {

            lifecycleScope.launch(Dispatchers.IO) {

                // Resolving the link runs on the IO dispatcher. Its Boolean result then moves to a
                // Main coroutine in the same lifecycleScope, since dialogs and navigation need the
                // main thread.
                val wasCodeRetrieved = rfaViewModel.getCodeFromBranch(link)

                lifecycleScope.launch(Dispatchers.Main) {
                    if (!wasCodeRetrieved) {
                        activity?.let {
                            AlertDialogHelper().createAlertDialog(
                                    it.getString(R.string.rfa_error_generic_title),
                                    it.getString(R.string.rfa_error_generic_message),
                                    it
                            )
                        }
                    } else {
                        // The code source is recorded before the sign-in attempt, so later
                        // request-for-access steps can tell a landing-page scan from other
                        // sources.
                        RequestForAccessService.setCodeSource(CodeSource.QrScanLanding)
                        AnalyticsEngine.shared.trackDataEvent(
                            this@LandingFragment,
                            AnalyticsLabel.SCANNED_RFA_CODE,
                            objectDetail = "landing"
                        )
                        if (Prefs.rfaCodeExpired)
                            showExpiredCodeFragment()
                        else
                            attemptRfaSignIn()
                    }
                }
            }

        } else {
            context?.let { AlertDialogHelperKotlin.showNoInternetAlert(it) }
        }

    }

    private fun handleBranchInviteLinkIfNeeded() {
        val loginHelper = LoginHelper.getInstance()
        if (loginHelper.branchLinkClicked) {
            // The flag is cleared before sign-in starts, so a second onStart doesn't present
            // sign-in again.
            loginHelper.branchLinkClicked = false
            WLog.info("Branch link clicked is true, proceeding to sign-in")
            proceedToSignIn(loginHelper.username)
        }
    }

    private fun proceedToSignIn(username: String = "") {
        WLog.info("Proceeding to sign-in with username: $username")
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.SIGN_IN, "sign_in_button")
        // Clears signUpGetToKnowMe before every sign-in. The result of presentSignInUp is only
        // logged, and whatever follows a success happens outside this method.
        Prefs.signUpGetToKnowMe = ""
        // This is a standalone scope rather than lifecycleScope, so the sign-in coroutine isn't
        // cancelled when the fragment is destroyed.
        CoroutineScope(Dispatchers.Main).launch {
            val result = AuthClient.presentSignInUp(SignInUpExperience.SignIn, username)
            when (result) {
                is SignInUpResult.Success -> WLog.info("Auth sign in success")
                is SignInUpResult.Canceled -> WLog.info("Auth sign in canceled")
                is SignInUpResult.Failed -> WLog.info("Auth sign in failed with exception: ${result.exception}")
            }
        }
    }

    /**
     * Shows the transparent loading view, picks an outcome from the realm lookup, and hides the
     * loading view again after every branch. Exactly one realm is bound directly, several open the
     * realm list, none signs the user out, and a lookup failure signs out and shows a server-error
     * alert.
     */
    suspend fun postSignIn() {
        val userIdPseudonym = AuthClient.identityClient.getCurrentUser()?.userIdPseudonym ?: ""
        WLog.info("Successfully signed into account, pseudonymId: $userIdPseudonym")
        loginNavController?.updateTransparentLoading(true)
        // The else arms here and in the bind result make the when exhaustive, so results not
        // listed do nothing but hide the loading view.
        when (val foundRealmsResult = viewModel.findRealmsForNormalSignIn()) {
            is NormalRealmRequestResult.SingularRealmFound -> {
                WLog.info("One realm found, attempting to bind to realm")
                val realm = foundRealmsResult.realm
                when (val bindResult = RealmService.bindRealmAndSyncVitals(realm)) {
                    is RealmService.RealmBindingResult.Success -> {
                        WLog.info("Realm bound and vitals synced, proceeding to application")
                        loginNavController?.proceedToApplication(
                            isFromRFA = false,
                            signUp = false
                        ) ?: WLog.error("Cannot proceed to application as the loginNavController is null!")
                    }
                    is RealmService.RealmBindingResult.Failure -> {
                        WLog.error("Realm bind and vital sync failed")
                        handleSignInError(bindResult.e)
                    }
                    else -> { /* Ignored */ }
                }
            }
            is NormalRealmRequestResult.MutlipleRealmsFound -> {
                WLog.info("Multiple realms found, taking user to realm list")
                showRealmListFragment(foundRealmsResult.realms)
            }
            is NormalRealmRequestResult.NoRealmsFound -> {
                WLog.info("Signing user out of OII because no realms were found!")
                SignOutService.signOut(SignOutReasons.DOESNT_BELONG_TO_ANY_REALMS)
            }
            is NormalRealmRequestResult.RealmFailure -> {
                WLog.error("Signing user out of OII, bind to realm failure")
                SignOutService.signOut(SignOutReasons.BIND_TO_REALM_ERROR)
                // The alert is shown on Main because postSignIn may be resumed on another
                // dispatcher.
                withContext(Dispatchers.Main) {
                    activity?.let { AlertDialogHelperKotlin.showSignInServerErrorAlert(it) }
                }
            }

            else -> {}
        }
        loginNavController?.updateTransparentLoading(false)
    }

    private suspend fun showRealmListFragment(realmList: List<RealmModel>) {
        // The realms travel as a parcelable list under the key the realm list screen reads.
        // TSMModalActivity is told which fragment to host through the class name extra, the same
        // way openReportAProblemScreen does it.
        withContext(Dispatchers.Main) {
            val bundle = Bundle()
            bundle.putParcelableArrayList("realm_model_array_list", ArrayList(realmList))
            val intent = Intent(loginNavController as Context, TSMModalActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra("fragmentClassnameKey", RealmListFragment::class.java.name)
            loginNavController?.startActivity(intent)
        }
    }

    private suspend fun handleSignInError(e: Exception) {
        // Nothing happens if the navigation activity is gone or closing, and in that case the user
        // isn't signed out either.
        val nav = loginNavController ?: return
        if (nav.isFinishing || nav.isDestroyed) return
        WLog.error("There was a problem binding to realm.", e)
        // The error message is parsed as JSON for its code. For example, {"code":402} gives 402
        // and the billing dialog, while a non-JSON message, or a null message turned into the
        // string "null", gives -1 and the generic realm error.
        val message = e.message.toString()
        val code: Int = try {
            JSONObject(message).getInt("code")
        } catch (jsonException: JSONException) {
            WLog.crit("Could not grab errorCode from realm bind error: '$message'")
            -1
        }

        withContext(Dispatchers.Main) {
            nav.updateTransparentLoadingView(false)
            if (code == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                AlertDialogHelper().createAlertDialog(
                    nav.getString(R.string.alert_dialog_sync_fail_402_title),
                    nav.getString(R.string.alert_dialog_sync_fail_billing_info_body),
                    nav
                )
            } else {
                AlertDialogHelper().createAlertDialog(
                    nav.getString(R.string.fragment_realm_list_error),
                    "",
                    nav
                )
            }
        }

        // The sign-out runs after the dialog coroutine block has finished, so the dialog is
        // created before the session ends.
        SignOutService.signOut(SignOutReasons.SIGN_IN_FLOW_UNKNOWN)
    }

    private fun handleSystemSignOutIfNeeded() {
        // The OII sign-in flag wins over the generic sign-out flag; if both are set, only the
        // first is handled on this resume.
        when {
            Prefs.systemSignOutShowOIISignIn -> {
                Prefs.systemSignOutShowOIISignIn = false
                WLog.info("User was signed out by system, proceeding to sign-in")
                proceedToSignIn(LoginHelper.getInstance().username)
            }

            Prefs.systemSignOut -> {
                val systemSignOutType = Prefs.systemSignOutType

                if (systemSignOutType.isNotEmpty()) {
                    // valueOf throws for a stored type that isn't a SignOutType constant name. Of
                    // the valid types, only ClassicSignOut shows a dialog.
                    when (SignOutType.valueOf(systemSignOutType)) {
                        SignOutType.ClassicSignOut ->
                            alertDialogHelper.createAlertDialogWithActions(
                                context,
                                getString(R.string.please_contact_us),
                                getString(R.string.start_a_chat),
                                getString(R.string.chat_with_us),
                                { dialogInterface, _ ->
                                    AnalyticsEngine.shared.trackButtonTap(
                                        this,
                                        AnalyticsLabel.Contact_Support_Chat,
                                        "chat_with_us",
                                        properties = mapOf("reason" to "User was in the app with a classic auth token")
                                    )
                                    UIHelperKt.launchSupportChat()
                                },
                                getString(com.intuit.payroll.R.string.cancel)
                            ) { _, _ -> }

                        else -> {}
                    }
                } else {
                    // An empty type shows a plain dialog whose body is the stored sign-out reason.
                    alertDialogHelper.createAlertDialog(
                        getString(R.string.fragment_profile_sign_out_title),
                        Prefs.systemSignOutReason,
                        layout
                    )
                }

                // All three values are cleared after handling, so the message appears once.
                Prefs.systemSignOut = false
                Prefs.systemSignOutReason = ""
                Prefs.systemSignOutType = ""
            }
        }
    }

    private fun autoSendReportAProblem() {
        WLog.info("User tapped 10 times on Time in the welcome label, prompting user with submit logs alert")
        val alertDialogBuilder = AlertDialog.Builder(
            ContextThemeWrapper(context, UIHelper.getAlertDialogStyle())
        )
        alertDialogBuilder.setMessage(getString(R.string.fragment_report_a_problem_title))
        // The dialog can't be dismissed by tapping outside it; Close does nothing, and Send starts
        // the upload.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setNegativeButton(getString(com.intuit.time.R.string.close), null)
        alertDialogBuilder.setPositiveButton(getString(R.string.send)) { _: DialogInterface?, _: Int ->
            WLog.info("Report a problem was initiated from the login screen")
            TSToast.makeText(BrivaDorMobile.getContext(), "Sending logs...", Toast.LENGTH_LONG).show()
            // The upload runs in lifecycleScope, so it is cancelled if the fragment is destroyed
            // first. Any exception thrown by send is caught and reported only through a toast.
            lifecycleScope.launch {
                try {
                    ReportAProblemService.send(null, "This was sent from the login screen")
                    TSToast.makeText(BrivaDorMobile.getContext(), "Logs sent successfully", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    TSToast.makeText(BrivaDorMobile.getContext(), "Failed to send logs", Toast.LENGTH_SHORT).show()
                }
            }
        }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun openReportAProblemScreen() {
        WLog.info("User tapped 5 times on the Quickbooks text in the welcome label, opening report a problem screen")
        // Opens the report screen inside TSMModalActivity, using layout as the context and passing
        // the fragment class name as the extra.
        val intent = Intent(layout, TSMModalActivity::class.java)
        intent.putExtra("fragmentClassnameKey", ReportAProblemFragment::class.java.name)
        startActivity(intent)
    }
}
