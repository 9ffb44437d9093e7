/*
 * Drives the hidden developer tools: a key dialog gates the dev tools screen, two text dialogs
 * collect a dev name or a remote-config branch, and a classic username/password sign-in runs a
 * legacy auth call, a blocking vitals sync and post-sign-in onboarding. Choosing an environment
 * writes the same value into CommonDevModeService and NetworkInfo, applies an API override through
 * LoginHelper, sets the dev-mode flag in Prefs and then restarts the process, so the new settings
 * apply on relaunch. exitDevMode reverses those settings without restarting. Every dialog method
 * returns silently when BrivaDorMobile.activity is null.
 */
package com.brivador.android.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.network.NetworkInfo
import com.intuit.workforcecommons.util.CommonDevModeService
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.util.tryOptional
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.AlertClassicSignInLayoutBinding
import com.brivador.android.hammerhead.databinding.AlertDevToolsPasswordLayoutBinding
import com.brivador.android.hammerhead.databinding.DevModeDialogTitleViewBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.LegacyAuthResponse
import com.brivador.android.modules.auth.LegacyTimeAuthRequest
import com.brivador.android.modules.devMode.DevModeFragment
import com.brivador.android.modules.javaLogin.LoginHelper
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserTimeoffBalance
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.prefs.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DevModeService {

    /**
     * These titles are what getEnvironmentName returns, and the subdomain dialog shows them as its
     * heading.
     */
    const val DEV_ENV_TITLE_PROD = "Intuit prod"
    const val DEV_ENV_TITLE_E2E = "Intuit end to end"

    /**
     * With requireKey true and no key stored in Prefs, the key dialog runs first and
     * DevModeFragment opens only from its success callback; in every other case the fragment opens
     * at once, with onDevModeToggle passed through unchanged.
     */
    fun showDevTools(context: Context, requireKey: Boolean = false, onDevModeToggle: ((Boolean) -> Unit) = {}) {
        if (requireKey && !hasEnteredKey()) {
            showDevAlert {
                DevModeFragment(context, onDevModeToggle).show()
            }
        } else DevModeFragment(context, onDevModeToggle).show()
    }

    fun showSubDomainAlert(env: DevEnvironment, onSubDomainSaved: (DevEnvironment) -> Unit) {
        val activity = BrivaDorMobile.activity ?: return

        val dialogBinding = DevModeDialogTitleViewBinding.inflate(activity.layoutInflater)
        // The message names the host that setEnvironment will pair with the typed dev name, chosen
        // by env in the same way.
        dialogBinding.devModeEnvAlertTitle.text = getEnvironmentName(env)
        dialogBinding.devModeEnvBrivadorUrlMessage.text = "Enter your devname to be used as the brivador_url header\n" +
            "The domain ${if (env == DevEnvironment.PROD) "brivador.intuit.com" else "brivador-e2e.intuit.com"} will be used"
        val builder = AlertDialog.Builder(activity, UIHelper.getAlertDialogStyle())
        builder.setCustomTitle(dialogBinding.root)
        builder.setCancelable(false)
        // Saving hands the raw text, possibly empty, to setEnvironment, which ends by restarting
        // the app.
        builder.setPositiveButton("Save") { dialog, id ->
            setEnvironment(env, dialogBinding.devModeEnvAlertBrivadorUrl.text.toString())
            onSubDomainSaved(env)
        }
        builder.setNegativeButton("Cancel") { dialog, id -> }
        val alertDialog = builder.create()
        alertDialog.show()
        // The window exists only after show(), so the flags are cleared here; removing
        // FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM and forcing SOFT_INPUT_STATE_ALWAYS_VISIBLE
        // lets the text field take focus and opens the keyboard straight away.
        alertDialog.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        dialogBinding.devModeEnvAlertBrivadorUrl.requestFocus()
    }

    fun showRemoteConfigBranchAlert(onBranchEntered: (String) -> Unit) {
        val activity = BrivaDorMobile.activity ?: return

        val dialogBinding = DevModeDialogTitleViewBinding.inflate(activity.layoutInflater)
        // Reuses the subdomain dialog layout with new texts; the entered branch is passed on as
        // typed, with no check for empty input.
        dialogBinding.devModeEnvAlertTitle.text = "Remote Config Branch"
        dialogBinding.devModeEnvBrivadorUrlMessage.text = "Enter a branch to use for remote config files"
        val builder = AlertDialog.Builder(activity, UIHelper.getAlertDialogStyle())
        builder.setCustomTitle(dialogBinding.root)
        builder.setCancelable(false)
        builder.setPositiveButton("Save") { dialog, id ->
          onBranchEntered(dialogBinding.devModeEnvAlertBrivadorUrl.text.toString())
        }
        builder.setNegativeButton("Cancel") { dialog, id -> }
        val alertDialog = builder.create()
        alertDialog.show()
        alertDialog.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        dialogBinding.devModeEnvAlertBrivadorUrl.requestFocus()
    }

    @SuppressLint("CheckResult")
    fun showClassicSignIn() {
        TLog.info("Entering dev mode: Classic sign in")
        val activity = BrivaDorMobile.activity ?: return

        val dialogBinding = AlertClassicSignInLayoutBinding.inflate(activity.layoutInflater)

        val alertClassicSignInSignInButton = dialogBinding.alertClassicSignInSignInButton
        val alertClassicSignInCancelButton = dialogBinding.alertClassicSignInCancelButton

        val dialogBuilder = AlertDialog.Builder(activity, UIHelper.getAlertDialogStyle())
        dialogBuilder.setView(dialogBinding.root)
        dialogBuilder.setCancelable(false)
        val dialog = dialogBuilder.create()

        dialogBinding.alertClassicSignInPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)

        alertClassicSignInSignInButton.setOnClickListener {
            val body = HashMap<String, String>()
            var username = dialogBinding.alertClassicSignInUsername.getText()
            val password = dialogBinding.alertClassicSignInPassword.getText()
            val client = dialogBinding.alertClassicSignInClient.getText()
            val errorTextView = dialogBinding.alertClassicSignInError
            val progressBar = dialogBinding.alertClassicSignInProgressBar
            val inputLayout = dialogBinding.alertClassicSignInInputLayout

            // A non-empty client is appended to the user name, so user "jo" with client "abc"
            // becomes "jo@abc"; that combined name is used for the request and saved later.
            if (client.isNotEmpty()) {
                username = "$username@$client"
            }

            body["grant_type"] = "password"
            body["client_id"] = activity.getString(R.string.api_client_id)
            body["client_secret"] = activity.getString(R.string.api_client_secret)
            body["username"] = username
            body["password"] = password

            // Disabling the button and swapping the inputs for the progress bar stops a second tap
            // from starting a parallel request; both failure paths below restore these three
            // views.
            alertClassicSignInSignInButton.isEnabled = false
            progressBar.visibility = View.VISIBLE
            inputLayout.visibility = View.INVISIBLE

            // Network and sync work runs on the IO dispatcher, and every view change hops back to
            // Main through withContext, since views may only be touched on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                // perform classic authentication
                val authResponse = try {
                    val authenticationData = LegacyTimeAuthRequest(username = username, password = password)
                    // The result is cast to LegacyAuthResponse; a failed cast throws inside the
                    // same try, so it is shown as a sign-in error like a network failure.
                    RetrofitApi.legacyTimeAuthApi.post(authenticationData) as LegacyAuthResponse
                } catch (e: Exception) {
                    WLog.error("Failed to do classic sign in!", e)
                    withContext(Dispatchers.Main) {
                        errorTextView.visibility = View.VISIBLE
                        errorTextView.text = "Error during sign-in!"
                        alertClassicSignInSignInButton.isEnabled = true
                        progressBar.visibility = View.GONE
                        inputLayout.visibility = View.VISIBLE

                    }
                    return@launch
                }
                // Login data is stored before the vitals sync, so when the sync fails the dialog
                // reopens for a retry while that stored login stays in place.
                LoginHelper.processTimeLoginData(username, authResponse.companyId, authResponse.clientUrl, authResponse.userId, authResponse.accessToken)

                // sync down vitals
                try {
                    SyncOperations.syncDownVitalsBlocking()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        errorTextView.visibility = View.VISIBLE
                        errorTextView.text = "Error syncing down vitals!"
                        alertClassicSignInSignInButton.isEnabled = true
                        progressBar.visibility = View.GONE
                        inputLayout.visibility = View.VISIBLE
                    }
                    WLog.error("Error syncing down vital endpoints! ${e.message}")
                    return@launch
                }

                // These steps run only after both the auth call and the sync succeed; time-off
                // balances are cleared so no values from an earlier user carry over.
                BrivaDorUserTimeoffBalance.resetAll()
                val loginHelper = LoginHelper()
                loginHelper.saveUserName(username)
                loginHelper.saveClientURL("")

                // The dialog is dismissed on Main before the pause, so onboarding starts with the
                // sign-in dialog already gone.
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                }

                // After a 600 ms pause, postSignIn runs with the activity captured when the dialog
                // opened, still inside the IO coroutine.
                delay(600)

                OnboardingCoordinator.postSignIn(activity)

            }
        }

        alertClassicSignInCancelButton.setSafeOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * The dialog stays open on a wrong key, showing the error and a shake animation; on a match
     * the flag is stored in Prefs, so later showDevTools calls with requireKey skip this dialog,
     * and successCompletion runs before the dismiss.
     */
    fun showDevAlert(successCompletion: () -> Unit) {
        TLog.info("Showing dev mode key alert")
        val activity = BrivaDorMobile.activity ?: return

        val dialogBinding = AlertDevToolsPasswordLayoutBinding.inflate(activity.layoutInflater)

        val alertDevToolsKeyShowButton = dialogBinding.alertDevToolsKeyShowButton
        val alertDevToolsKeyCancelButton = dialogBinding.alertDevToolsKeyCancelButton

        val dialogBuilder = AlertDialog.Builder(activity, UIHelper.getAlertDialogStyle())
        dialogBuilder.setView(dialogBinding.root)
        dialogBuilder.setCancelable(false)
        val dialog = dialogBuilder.create()

        alertDevToolsKeyShowButton.setOnClickListener {
            // The expected key is kept Base64-encoded and decoded as UTF-8 on every tap; the typed
            // text must match it exactly, case included.
            if (dialogBinding.alertDevToolsKeyInput.getText() == String(Base64.decode("dHNkM3Y=".toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)) {
                TLog.info("User entered in dev mode key successfully")
                setEnteredKey(true)
                successCompletion()
                dialog.dismiss()
            } else {
                TLog.info("User entered in dev mode key incorrectly")
                dialogBinding.alertDevToolsKeyError.visibility = View.VISIBLE
                dialogBinding.alertDevToolsKeyError.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_shake))
            }
        }

        alertDevToolsKeyCancelButton.setSafeOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Both environment stores get the same env, and the host tied to env is overridden with the
     * dev name. When LoginHelper.getInstance() returns null the override is skipped, yet the
     * environment is still set and the app still restarts.
     */
    private fun setEnvironment(env: DevEnvironment, brivadorUrl: String = "") {
        val loginHelper = LoginHelper.getInstance()
        when (env) {
            DevEnvironment.PROD -> {
                CommonDevModeService.intuitEnvironment = DevEnvironment.PROD.name
                NetworkInfo.environment = DevEnvironment.PROD
                loginHelper?.processDevApiOverride("brivador.intuit.com", brivadorUrl)
                TLog.info("Entering dev mode (OII_PROD): brivador_url: $brivadorUrl")
            }
            DevEnvironment.E2E -> {
                CommonDevModeService.intuitEnvironment = DevEnvironment.E2E.name
                NetworkInfo.environment = DevEnvironment.E2E
                loginHelper?.processDevApiOverride("brivador-e2e.intuit.com", brivadorUrl)
                TLog.info("Entering dev mode (E2E): brivador_url: $brivadorUrl")
            }
        }
        // The flag is set before triggerRebirth because no code after the process exit runs.
        enableDevMode()

        triggerRebirth(BrivaDorMobile.context)
    }

    /**
     * Starts a fresh task from the launcher intent and then exits the process with status 0, so
     * the new process starts clean and reads the stored environment; a null launch intent makes
     * the !! throw before anything restarts.
     */
    private fun triggerRebirth(context: Context) {
        val packageName = context.packageName
        val i = context.packageManager.getLaunchIntentForPackage(packageName)
        val mainIntent = Intent.makeRestartActivityTask(i!!.component)
        mainIntent.setPackage(packageName)
        context.startActivity(mainIntent)
        Runtime.getRuntime().exit(0)
    }

    /**
     * Any stored name for which tryOptional gives no enum value resolves to PROD, so a value that
     * was never written still counts as production.
     */
    fun getCurrentDevEnvironment(): DevEnvironment {
        val devEnv = tryOptional {
            DevEnvironment.valueOf(CommonDevModeService.intuitEnvironment)
        }
        return (devEnv ?: DevEnvironment.PROD)
    }

    /**
     * As a returned when over the enum this must cover every constant, so adding one to
     * DevEnvironment stops this compiling until it gets a title.
     */
    fun getEnvironmentName(env: DevEnvironment): String {
        return when (env) {
            DevEnvironment.PROD -> DEV_ENV_TITLE_PROD
            DevEnvironment.E2E -> DEV_ENV_TITLE_E2E
        }
    }

    /**
     * Read by showDevTools; it stays set after exitDevMode, which never clears it.
     */
    fun hasEnteredKey(): Boolean {
        return Prefs.didEnterDevModeKey
    }

    fun setEnteredKey(value: Boolean) {
        Prefs.didEnterDevModeKey = value
    }

    private fun enableDevMode() {
        TLog.info("Enabling Dev Mode.")
        Prefs.devModeEnabled = true
    }

    /**
     * Resets both stores to PROD, clears the flag, blanks the override with empty host and dev
     * name, and rebuilds the identity client so later auth uses the reset settings; unlike
     * setEnvironment it does not restart the app.
     */
    fun exitDevMode() {
        val loginHelper = LoginHelper()
        CommonDevModeService.intuitEnvironment = DevEnvironment.PROD.name
        NetworkInfo.environment = DevEnvironment.PROD
        Prefs.devModeEnabled = false
        loginHelper.processDevApiOverride("", "")
        AuthClient.createIdentityClient()
        TLog.info("Exiting dev mode")
    }

    fun isDevModeEnabled(): Boolean {
        return Prefs.devModeEnabled
    }

    /**
     * True only in E2E with no VPN and on a real device; E2E on an emulator, or with a VPN, is
     * accepted, and PROD is always accepted.
     */
    fun isInInvalidE2EState(): Boolean {
        return getCurrentDevEnvironment() == DevEnvironment.E2E &&
                !NetworkUtil.isConnectedToVPN() &&
                !DeviceUtil.isEmulator()
    }

    /**
     * Copies the stored environment into NetworkInfo, for example after a restart, with unknown
     * names falling back to PROD.
     */
    fun setNetworkInfo() {
        NetworkInfo.environment = getCurrentDevEnvironment()
    }

    fun isSupportUser(): Boolean {
        // Under unit tests this returns false before reading CommonDevModeService.
        if (Utils.isUnitTesting()) return false
        return CommonDevModeService.isSupportUser
    }
}
