/*
 * Shows the sign-in settings UI through SignInSettingsOrchestrator, behind a local biometric
 * check. On each resume, until the view model records a successful check, it shows a biometric
 * prompt if the device supports one. Success sets the view model's flag, and any error navigates
 * back. The account-manager action tells the view model, then opens AccountInfoPanelActivity for a
 * result. When that activity returns, result code 1 refreshes the user info, and the host activity
 * finishes in every case. Instances come from invoke, which passes the app token to init.
 */
package com.intuit.identity.fido.settings.ui

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import com.intuit.identity.AppToken
import com.intuit.identity.accountinfo.ui.AccountInfoPanelActivity
import com.intuit.identity.fido.settings.SignInSettingsViewModel
import com.intuit.identity.fido.settings.ui.compose.SignInSettingsOrchestrator
import com.intuit.identity.ui.compose.bootstrap.IdentityComposeFragment
import com.intuit.iip.common.provideViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported

internal class SignInSettingsFragment : IdentityComposeFragment() {
    /**
     * Holds completedLocalBiometricCheck, which onResume reads and the prompt's success callback
     * sets.
     */
    private val viewModel by provideViewModel {
        SignInSettingsViewModel(
            identityClient = identityClient
        )
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val accountInfoWithResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 1) {
            viewModel.updateUserInfo()
        }

        // The host activity is finished after every return from the account panel, whether or not
        // the info was refreshed.
        requireActivity().finish()
    }

    @Composable
    override fun ComposeContent() {
        SignInSettingsOrchestrator(
            identityClient = this.identityClient,
            activity = requireActivity(),
            viewModel = viewModel,
            onPasskeysClick = { viewModel.onPasskeysClicked() },
            onAccountManagerClick = {
                viewModel.onWebAccountManagerClicked()
                accountInfoWithResultLauncher.launch(
                    Intent(
                        requireContext(),
                        AccountInfoPanelActivity::class.java
                    )
                )
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the background or from the account panel prompts
        // again until one check has succeeded.
        if (!viewModel.completedLocalBiometricCheck) {
            promptForLocalBiometricIfAvailable()
        }
    }

    private fun promptForLocalBiometricIfAvailable() {
        val context = requireContext()
        // Without biometric support, no prompt is shown and the flag stays false, so the settings
        // stay on screen without any check.
        if (context.isBiometricAuthSupported()) {
            val biometricPrompt = BiometricPrompt(
                this,
                ContextCompat.getMainExecutor(requireContext()),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        // Cancelling leaves the screen. Other errors also leave it, with the check
                        // unset.
                        when (errorCode) {
                            BiometricPrompt.ERROR_CANCELED,
                            BiometricPrompt.ERROR_USER_CANCELED,
                            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                                activity?.onBackPressedDispatcher?.onBackPressed()
                            }
                            else -> {
                                activity?.onBackPressedDispatcher?.onBackPressed()
                            }
                        }
                    }
                    // A rejected attempt keeps the prompt open for another try; only an error or a
                    // success ends it.
                    override fun onAuthenticationFailed() {}
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        // Setting the flag makes later resumes skip the prompt.
                        viewModel.completedLocalBiometricCheck = true
                    }
                }
            )
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.intuit_identity_authenticate_to_continue))
                .setNegativeButtonText(getString(android.R.string.cancel))
                .setConfirmationRequired(false)
                .build()
            biometricPrompt.authenticate(promptInfo)
        }
    }

    companion object {
        /**
         * Builds the fragment with the no-argument constructor, which the fragment manager needs
         * when it recreates the fragment, and passes the token through init.
         */
        operator fun invoke(appToken: AppToken) = SignInSettingsFragment().apply { init(appToken) }
    }
}
