/*
 * Hosts the FIDO authentication and registration screens. It builds its view model from intent
 * extras and the identity client, then reacts to that view model's observable state. Finish,
 * fragment and error events become finish(), fragment transactions and a retry-or-sign-out dialog.
 * Each attached auth or registration fragment hands its own view model to this one, so events flow
 * from fragment to activity view model to UI. App background and foreground changes and pause and
 * resume are forwarded to the view model.
 */
package com.intuit.iip.fido.android.unlock

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.intuit.identity.IdentityClient
import com.intuit.identity.components.lifecycle.AppLifecycleObserver
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.getIdentityClient
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.booleanExtra
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.fido.android.auth.FidoAuthFragment
import com.intuit.iip.fido.android.auth.LocalBiometricAuthFragment
import com.intuit.iip.fido.android.reg.FidoRegFragment
import com.intuit.iip.fido.android.showFidoErrorDialog
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.biometric.supportedBiometricTypes
import com.intuit.spc.authorization.databinding.ActivityApplicationUnlockBinding

/**
 * Host activity for auth and reg flows.
 */

class FidoApplicationUnlockActivity: AppCompatActivity() {

    internal val identityClient: IdentityClient = getIdentityClient(IdentityClient.appToken)

    /**
     * This is read on first use. A missing or wrong-typed extra throws, so the intent must carry a
     * FidoAuthenticatorType under this key.
     */
    private val authenticatorType: FidoAuthenticatorType by lazy {
        intent.getSerializableExtra("FidoAuthenticatorType") as? FidoAuthenticatorType
            ?: throw IllegalStateException("Missing serializable extra with key \"FidoAuthenticatorType\"")
    }

    private val forceRegistration: Boolean by booleanExtra("ForceRegistration", false)

    private val viewModel by provideViewModel {
        FidoApplicationUnlockViewModel(
            identityClient,
            authenticatorType,
            this.supportedBiometricTypes,
            forceRegistration
        )
    }

    /**
     * Keeps appWasBackgrounded in step with app-level background and foreground events. The resume
     * callback does nothing.
     */
    private val lifecycleObserver = object: AppLifecycleObserver {

        override fun onAppEnterBackground() {
            viewModel.appWasBackgrounded = true
        }

        override fun onAppEnterForeground() {
            viewModel.appWasBackgrounded = false
        }

        override fun onAppResume() {
        }
    }

    private val dialogWrapper: DialogWrapper by lazy {
        DialogWrapper(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the configuration asks for it, FLAG_SECURE blocks screenshots and hides the window
        // content in the recent-apps view.
        if (identityClient.configuration.windowManagerSecureFlag) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        val binding = ActivityApplicationUnlockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.shouldFinish.observe(this) {
            if (it) {
                finish()
            }
        }

        // Each emitted fragment is added into the container view, so it is shown on screen.
        viewModel.showPasskeyRegistration.observe(this) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragmentContainerView, it)
                .commit()
        }

        // These fragments are added with no container and no tag, so they get no place in this
        // layout.
        viewModel.addFragment.observe(this) { fragment ->
            supportFragmentManager
                .beginTransaction()
                .add(fragment, null)
                .commit()
        }

        viewModel.error.observe(this) {
            // A null error, as after dismissal, shows no dialog.
            it?.apply {
                dialogWrapper.showFidoErrorDialog(
                    exception = this,
                    authenticatorType = authenticatorType,
                    onPositive = { viewModel.dismissErrorAndTryAgain() },
                    positiveButtonLabel = getString(R.string.intuit_identity_alert_try_again),
                    onNegative = { viewModel.dismissErrorAndSignOut() },
                    negativeButtonLabel = getString(R.string.intuit_identity_alert_sign_out)
                )
            }
        }

        identityClient.appLifecycleController.addLifecycleObserver(lifecycleObserver)

        // Only these three fragment types are linked. Any other attached fragment is ignored.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FidoAuthFragment) {
                viewModel.registerAuthRegEvents(fragment.viewModel)
            } else if (fragment is LocalBiometricAuthFragment) {
                viewModel.registerAuthRegEvents(fragment.viewModel)
            } else if (fragment is FidoRegFragment) {
                viewModel.registerAuthRegEvents(fragment.viewModel)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observer added in onCreate, so the client stops calling into this destroyed
        // activity.
        identityClient.appLifecycleController.removeLifecycleObserver(lifecycleObserver)
    }
}
