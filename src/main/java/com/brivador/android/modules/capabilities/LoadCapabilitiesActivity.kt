/*
 * Shows a loading screen while user capabilities load, then either opens the tab bar or shows an
 * error screen with follow-up actions. onCreate builds the layout, gets the view model and
 * subscribes to its state, and onStart launches the load on the IO dispatcher, so the load runs
 * again every time the activity becomes visible. The observer turns each UiState into a
 * CapabilityWorkflow result and a UI change. On an error the primary button opens support chat,
 * and the secondary button signs out on Failure or continues on PartialFailure.
 */
package com.brivador.android.modules.capabilities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.qualtrics.R as QualtricsR
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ActivityLoadCapabilitiesBinding
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.rtb.modules.workflow.CapabilityWorkflow
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.invisible
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.helpers.UIHelperKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadCapabilitiesActivity: BrivaDorActivity(), AnalyticsTracking {
    private lateinit var viewModel: LoadCapabilitiesViewModel
    private lateinit var binding: ActivityLoadCapabilitiesBinding

    override val analyticsScopeArea = "capabilities"
    override val analyticsScreenName = "load_capabilities"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        UIHelperKt.setTheme(this)
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the binding setup.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_load_capabilities)
        // Starts in the loading layout, with the progress bar and loading text shown and the error
        // panel removed.
        binding.loadCapabilitiesProgressBar.visible()
        binding.loadCapabilitiesLoadingState.visible()
        binding.loadCapabilitiesErrorState.gone()

        val progressView = UIHelperKt.createLargeQbdsIndeterminateProgress(this)

        // The spinner is decorative, so it is kept out of focus order and out of accessibility
        // services.
        progressView.isFocusable = false
        progressView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.loadCapabilitiesProgressBar.addView(progressView)

        window?.statusBarColor = UIHelperKt.resolveColorFor(QualtricsR.attr.backgroundColor, this)

        // The provider is scoped to this activity, so the same view model is kept across
        // configuration changes; observeCapabilities must run after this assignment because it
        // reads viewModel.
        viewModel = ViewModelProvider(this)[LoadCapabilitiesViewModel::class.java]
        observeCapabilities()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, not only after creation, so each return
        // starts a new load.
        loadCapabilities()
    }

    private fun observeCapabilities() {
        viewModel.capabilitiesState.observe(this) { data ->
            if (data.state != LoadCapabilitiesViewModel.UiState.Loading) {
                TabConfiguration.refreshTabBar()
            }

            when (data.state) {
                LoadCapabilitiesViewModel.UiState.Success -> {
                    CapabilityWorkflow.end()
                    proceedToTabBar()
                }
                LoadCapabilitiesViewModel.UiState.Failure -> {
                    CapabilityWorkflow.fail("Failure: ${data.errorTitleText}")
                    showErrorState(data.errorTitleText)
                    // A full failure offers sign-out as the only way forward besides support.
                    setSignOutAction()
                }
                LoadCapabilitiesViewModel.UiState.PartialFailure -> {
                    CapabilityWorkflow.fail("Partial Failure: ${data.errorTitleText}")
                    showErrorState(data.errorTitleText)
                    // A partial failure lets the user go on to the tab bar anyway.
                    setContinueAction()
                }
                LoadCapabilitiesViewModel.UiState.Loading -> {
                    binding.loadCapabilitiesProgressBar.visible()
                }
            }
        }
    }

    private fun loadCapabilities() {
        // The coroutine runs off the main thread and is cancelled when the activity's lifecycle is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            CapabilityWorkflow.start()
            viewModel.loadCapabilities()
        }
    }

    private fun showErrorState(titleText: Int?) {
        // invisible keeps the progress bar's layout space, while gone removes the loading text
        // entirely.
        binding.loadCapabilitiesProgressBar.invisible()
        binding.loadCapabilitiesLoadingState.gone()
        binding.loadCapabilitiesErrorState.visible()
        binding.loadCapabilitiesErrorTitle.text =
            getText(titleText ?: R.string.load_capabilities_generic_error_title)
        setSupportAction()
    }

    private fun setContinueAction() {
        binding.loadCapabilitiesErrorSecondaryAction.text =
            getString(R.string.load_capabilities_error_continue_action)
        binding.loadCapabilitiesErrorSecondaryAction.setOnClickListener {
            proceedToTabBar()
        }
    }

    private fun setSignOutAction() {
        binding.loadCapabilitiesErrorSecondaryAction.text =
            getString(R.string.load_capabilities_error_signout_action)
        binding.loadCapabilitiesErrorSecondaryAction.setOnClickListener {
            SignOutService.signOutAsync(SignOutReasons.LOAD_CAPABILITIES_ERROR)
        }
    }

    private fun setSupportAction() {
        binding.loadCapabilitiesErrorPrimaryAction.text =
            getString(R.string.load_capabilities_error_support_action)
        binding.loadCapabilitiesErrorPrimaryAction.setOnClickListener {
            UIHelperKt.launchSupportChat()
        }
    }

    private fun proceedToTabBar() {
        val intent = Intent(this, TSMTabBarController::class.java)
        // CLEAR_TASK with NEW_TASK replaces the whole back stack, so Back cannot return to this
        // screen.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        intent.putExtra("fromLogin", true)
        intent.putExtra(
            "is_from_rfa",
            this@LoadCapabilitiesActivity.intent.getBooleanExtra("is_from_rfa", false)
        )
        startActivity(intent)
    }
}
