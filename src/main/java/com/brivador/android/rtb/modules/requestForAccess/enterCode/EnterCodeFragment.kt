package com.brivador.android.rtb.modules.requestForAccess.enterCode

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.util.NetworkUtil
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentEnterCodeBinding
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.photoExperience.photoScanner.QRScanFragment
import com.brivador.android.rtb.modules.requestForAccess.CodeSource
import com.brivador.android.rtb.modules.requestForAccess.RFAVerificationResponse
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessFragment
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessState
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.setSafeOnClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnterCodeFragment : RequestForAccessFragment(), AnalyticsTracking {

    override val step = RequestForAccessState.STEP_2_ENTER_CODE

    override val analyticsScopeArea = "EnterCodeFragment"
    override val analyticsScreenName = "EnterCodeFragment"

    internal lateinit var viewModel: RFAViewModel
    private lateinit var binding: FragmentEnterCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every request-for-access fragment shares this view model, and
        // state such as failCount outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(RFAViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentEnterCodeBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // The layout binds LiveData from the view model, so the binding needs a lifecycle owner or
        // those values never reach the views.
        binding.lifecycleOwner = this
        view = binding.root

        addObservers()

        addCodeInputSubmitListener()

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.CODE_ENTRY)

        binding.rfaNoCodeButton.setSafeOnClickListener {
            showDoNotHaveCodeAlert()
        }

        binding.rfaQrCodeTarget.setSafeOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.SCAN_RFA_CODE_CLICKED,
                "enter_code"
            )
            requestPhotoPermissionAndStartQRScan()
        }

        binding.rfaCodeInputView.setOnBackPressed {
            // Back from the code input takes the same path as the system back button, so it also
            // closes an open QR scanner first.
            layout.onBackPressed()
        }

        return view
    }

    /**
     * Returns false when the QR scanner was open and has just been closed, so the screen stays
     * here. Returns true after moving the flow back to STEP_1_SIGNED_UP.
     */
    override fun onBackPressed(): Boolean? {
        super.onBackPressed()
        childFragmentManager.findFragmentById(R.id.rfaQRcodeScanningLayout)?.let {
            (it as? QRScanFragment)?.remove()
            return false
        }
        RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_1_SIGNED_UP)
        return true
    }

    override fun onResume() {
        super.onResume()

        // Loads user details only when either name is the empty string. A null name is not equal
        // to "", so it counts as present here.
        if (viewModel.firstName.value != "" && viewModel.lastName.value != "") {
            return
        }

        viewModel.loadUserDetails()
    }

    private fun addObservers() {

        binding.viewModel?.loading?.observe(viewLifecycleOwner, {
            (activity as? TSMNavigationController)?.updateTransparentLoadingView(it)
        })
    }

    private fun addCodeInputSubmitListener() {
        binding.rfaCodeInputView.addSubmitListener(object : OnCodeSubmitListener {
            override fun onCodeSubmit(code: String) {
                val codeSource = RequestForAccessService.getCodeSource()

                TLog.info("Code entered ($code) from source $codeSource, requesting access")

                AnalyticsEngine.shared.trackScreen(
                    this@EnterCodeFragment,
                    AnalyticsLabel.CODE_ENTRY_SUBMITTED,
                    codeSource
                )

                // When offline, no request is made, and the no-internet alert clears the code when
                // it is dismissed.
                if (!NetworkUtil.isNetworkOnline()) {
                    showNoInternetAlert()
                } else {
                    // The verification call runs on the IO dispatcher. Its result is handled on
                    // Main because the alerts and the code input touch views. lifecycleScope
                    // cancels both when the fragment is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val response = viewModel.onCodeEntered(code)
                        lifecycleScope.launch(Dispatchers.Main) {
                            when (response) {
                                RFAVerificationResponse.RFAVerificationSuccessAutoApprove -> {
                                    // The code was accepted, so the stored code is cleared without
                                    // reopening the keyboard before the flow moves to its next
                                    // state.
                                    resetCode(false)
                                    refreshState()
                                }
                                RFAVerificationResponse.RFAVerificationSuccessAlreadyAttached -> {
                                    showVerificationAlreadyAttachedAlert()

                                    AnalyticsEngine.shared.trackScreen(
                                        this@EnterCodeFragment,
                                        AnalyticsLabel.RFA_REQUEST_FAILED
                                    )
                                }
                                RFAVerificationResponse.RFAVerificationErrorCodeIncorrect -> {
                                    showVerificationCodeIncorrectAlert()

                                    AnalyticsEngine.shared.trackScreen(
                                        this@EnterCodeFragment,
                                        AnalyticsLabel.RFA_REQUEST_FAILED
                                    )
                                }
                                RFAVerificationResponse.RFAVerificationErrorGeneralFailure -> {
                                    showVerificationFailedGenericAlert()

                                    AnalyticsEngine.shared.trackScreen(
                                        this@EnterCodeFragment,
                                        AnalyticsLabel.RFA_REQUEST_FAILED
                                    )
                                }
                                else -> Unit
                            }
                            // Only incorrect-code and general failures count toward failCount. An
                            // already-attached account does not.
                            if (response == RFAVerificationResponse.RFAVerificationErrorCodeIncorrect ||
                                response == RFAVerificationResponse.RFAVerificationErrorGeneralFailure
                            ) {
                                viewModel.failCount++
                                //report every 5th failed entry
                                if (viewModel.failCount % 5 == 0) {
                                    AnalyticsEngine.shared.trackScreen(
                                        this@EnterCodeFragment,
                                        AnalyticsLabel.RFA_JOIN_CODE_ENTERING_CODE_ISSUES,
                                        mapOf("code" to code, "source" to codeSource, "trys" to viewModel.failCount.toString())
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun requestPhotoPermissionAndStartQRScan() {
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    // The scanner fills the screen, so the toolbar is hidden until onAfterRemoved
                    // shows it again.
                    layout.setToolbarVisibility(View.GONE)
                    QRScanFragment.startScan(
                        fragment = this@EnterCodeFragment,
                        containerViewId = R.id.rfaQRcodeScanningLayout,
                        callback = { processBranchLink(it) },
                        onAfterRemoved = {
                            layout.setToolbarVisibility(View.VISIBLE)
                        }
                    )
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    showQrcodeScanDeniedAlert()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken?
                ) {
                    // Carries on with the system permission prompt without showing a rationale.
                    // The token may be null, and then nothing happens.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    //region QR Alerts
    internal fun processBranchLink(branchClick: String) {
        if (!NetworkUtil.isNetworkOnline()) {
            showNoInternetAlert()
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                val gotCode = viewModel.getCodeFromBranch(branchClick)
                lifecycleScope.launch(Dispatchers.Main) {
                    // A failed lookup uses the same generic alert as a failed verification, and
                    // dismissing it clears the code.
                    if (!gotCode) {
                        showVerificationFailedGenericAlert()
                    } else {
                        // The source is set only after a successful lookup, so a later code
                        // submission reports QrScanCodeEnter as its source.
                        RequestForAccessService.setCodeSource(CodeSource.QrScanCodeEnter)
                        AnalyticsEngine.shared.trackDataEvent(
                            this@EnterCodeFragment,
                            AnalyticsLabel.SCANNED_RFA_CODE,
                            null,
                            "enter_code"
                        )
                    }
                }
            }
        }
    }

    /**
     * Neither button runs code of its own, and unlike the other verification alerts this one
     * leaves the entered code in place.
     */
    internal fun showVerificationAlreadyAttachedAlert() {
        // context is null once the fragment is detached, for example when a response arrives late.
        // The alert is then skipped.
        context?.let {
            AlertDialogHelper().createAlertDialogWithActions(
                it,
                it.getString(R.string.rfa_error_account_already_attached_title),
                it.getString(R.string.rfa_error_account_already_attached_message),
                it.getString(R.string.go_back),
                { _, _ ->
                    // do nothing
                },
                it.getString(R.string.log_in_now),
                { _, _ ->
                    // do nothing
                }
            )
        }
    }

    internal fun showVerificationCodeIncorrectAlert() {
        context?.let {
            // Dismissing clears the stored and displayed code and reopens the keyboard for a new
            // try.
            AlertDialogHelper().createAlertDialogWithDismissAction(
                it,
                it.getString(R.string.rfa_error_code_not_recognized_title),
                it.getString(R.string.rfa_error_code_not_recognized_message),
                { _, _ ->
                    resetCode()
                }
            )
        }
    }

    internal fun showVerificationFailedGenericAlert() {
        context?.let {
            AlertDialogHelper().createAlertDialogWithDismissAction(
                it,
                it.getString(R.string.rfa_error_generic_title),
                it.getString(R.string.rfa_error_generic_message),
                { _, _ ->
                    resetCode()
                }
            )
        }
    }

    private fun showQrcodeScanDeniedAlert() {
        context?.let {
            AlertDialogHelper().createAlertDialogWithAction(
                it,
                it.getString(R.string.permission_denied),
                it.getString(R.string.rfa_error_permission_message),
                it.getString(R.string.settings),
                { _, _ ->
                    val intent =
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${layout.applicationContext.packageName}")
                        )
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            )
        }
    }
    //endregion

    private fun showDoNotHaveCodeAlert() {
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.CODE_ENTRY_NO_CODE_BUTTON)

        val alert = AlertDialogHelper()
        alert.createAlertDialog(
            getString(R.string.rfa_no_code_title),
            getString(R.string.rfa_no_code_description),
            context
        )
    }

    private fun showNoInternetAlert() {
        context?.let {
            AlertDialogHelperKotlin.showNoInternetAlert(it) { resetCode() }
        }
    }

    fun resetCode(openKeyboard: Boolean = true) {
        // Both the stored access code and the input view are cleared, so the service never holds a
        // code the screen no longer shows.
        RequestForAccessService.setStoredAccessCode("")
        binding.rfaCodeInputView.resetCode(openKeyboard)
    }
}
