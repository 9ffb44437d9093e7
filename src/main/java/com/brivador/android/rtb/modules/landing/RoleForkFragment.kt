/*
 * Shows a sign-up fork screen where the user picks "manage employees" or "just me". Each choice
 * records analytics and preferences, then startSignup presents the identity sign-up flow. On
 * success it fetches realms on the IO dispatcher and hands them to processSignUp, which branches
 * three ways. A null list signs the user out and shows an alert. An empty list runs an email
 * step-up and then account creation. A non-empty list opens the realm list in a modal activity.
 * The host activity, used as a navigation controller, owns the transparent loading overlay that
 * these steps switch on and off.
 */
package com.brivador.android.rtb.modules.landing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.SignInUpExperience
import com.intuit.identity.SignInUpResult
import com.intuit.identity.SignOutReason
import com.intuit.workforcecommons.AALLevel
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.StepUpPolicy
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentRoleForkBinding
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.javaLogin.RealmListFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.accountCreation.OiiAccountCreationFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.prefs.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoleForkFragment : BrivaDorFragment(), AnalyticsTracking {
    private lateinit var binding: FragmentRoleForkBinding

    override val analyticsScopeArea = "signup"
    override val analyticsScreenName = "get_to_know_me"

    /**
     * Callers must handle null when the inherited layout is not a LoginNavigationController:
     * startSignup skips the overlay update, and processSignUp returns early.
     */
    fun getLoginNavController(): LoginNavigationController? {
        return if (layout is LoginNavigationController) {
            layout as LoginNavigationController
        } else null
    }

    /**
     * The screen view is tracked on every view creation, so recreating the view tracks it again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRoleForkBinding.inflate(inflater, container, false)

        redrawNavigationBar()

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.OII_SignUp_Viewed, "oii_account_creation", "oii_sign_up_sign_in_modal")

        binding.manageEmployees.setOnClickListener {
            manageEmployeesClicked()
        }

        binding.justMe.setOnClickListener {
            selfEmployeedClicked()
        }

        return binding.root
    }

    /**
     * manageEmployeesClicked, used for analytics and controller navigation
     */
    private fun manageEmployeesClicked() {
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.UserTypeFork_Manager, "signup_as_manager_button")
        Prefs.signUpGetToKnowMe = "manager"
        // Keeps the first three dot-separated fields of the literal and joins them with no
        // separator, so "4.71.2…" is stored as "4712".
        Prefs.trialStartVersion = "4.71.2.20250708.1.RELEASE".split(".").subList(0, 3).joinToString("")

        startSignup()
    }

    /**
     * selfEmployeedClicked, used for analytics and controller navigation
     */
    private fun selfEmployeedClicked() {
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.UserTypeFork_JustMe, "signup_as_individual_button")
        Prefs.signUpGetToKnowMe = "justMe"
        // Same steps as the manager path; only the analytics label and the stored role value
        // differ.
        Prefs.trialStartVersion = "4.71.2.20250708.1.RELEASE".split(".").subList(0, 3).joinToString("")

        startSignup()
    }

    private fun startSignup() {
        // A standalone scope on the main dispatcher, so the sign-up UI can be presented from here;
        // only the realm fetch below moves to IO.
        CoroutineScope(Dispatchers.Main)
            .launch {
                // Any result other than Success does nothing, and the user stays on this screen.
                when (AuthClient.presentSignInUp(SignInUpExperience.SignUp)) {
                    is SignInUpResult.Success -> {
                        TLog.info("sign up finished -> Gathering realms to attach")
                        getLoginNavController()?.updateTransparentLoading(true)
                        // Yields null if the fragment has lost its context, or if getTimeRealms
                        // returns null; processSignUp handles both like a failed request.
                        val possibleRealms = withContext(Dispatchers.IO) {
                            context?.let {
                                RealmService.getTimeRealms(it, true)
                            }
                        }
                        processSignUp(possibleRealms)
                    }
                    else -> {

                    }
                }
            }
    }

    /**
     * Runs on Main because it changes the overlay, starts an activity and shows a dialog.
     */
    private suspend fun processSignUp(realmList: List<RealmModel>?) = withContext(Dispatchers.Main) {
        val navigationController = getLoginNavController() ?: return@withContext
        // No UI work is started on a host that is finishing or destroyed.
        if (!navigationController.isDestroyed && !navigationController.isFinishing) {
            if (realmList != null) {
                // The overlay stays on here until the step-up callback turns it off.
                if (realmList.isEmpty()) {
                    TLog.info("signed into an account and found no realms to attach qbtime to. Just go straight to Account Creation")
                    checkForEmailAndProceedToCompanyCreation(navigationController)
                } else {
                    TLog.info("signed into an account and found realms to attach qbtime. Directing to Realm list in SignUp mode")
                    // let the user know we're finished loading
                    navigationController.updateTransparentLoading(false)
                    // The realm list, the SignUp mode, and the fragment class name under
                    // "fragmentClassnameKey" are passed as string-keyed extras, so they must match
                    // what TSMModalActivity and RealmListFragment read.
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("realm_model_array_list", ArrayList(realmList))
                    bundle.putSerializable("mode", RealmListFragment.RealmListMode.SignUp)
                    val intent = Intent(navigationController, TSMModalActivity::class.java)
                    intent.putExtras(bundle)
                    intent.putExtra("fragmentClassnameKey", RealmListFragment::class.java.name)
                    navigationController.startActivity(intent)
                }
            } else {
                // Realm request failed: sign out and tell the user
                navigationController.updateTransparentLoadingView(false)
                // Signing out the current user, if there is one, means a failed realm lookup does
                // not leave a signed-in session behind.
                AuthClient.identityClient.getCurrentUser()
                    ?.signOut(SignOutReason.AppInitiated("Error occurred getting realms"))

                AlertDialogHelper().createAlertDialog(
                    navigationController.getString(R.string.alert_couldnt_sign_in),
                    navigationController.getString(R.string.alert_cant_connect_to_server_message),
                    navigationController
                )
            }
        }
    }

    /**
     * Starts a step-up at AAL NONE with the COLLECT_EMAIL policy on the host's lifecycleScope. The
     * callback hides the overlay first; true opens OiiAccountCreationFragment in the host, and
     * false only logs.
     */
    private fun checkForEmailAndProceedToCompanyCreation(navigationController: TSMNavigationController) {
        StepUpManager(
            navigationController.lifecycleScope,
            AuthClient.identityClient
        )
            .startStepUp(
                AALLevel.NONE,
                StepUpPolicy.COLLECT_EMAIL,
                true
            ) { stepUpResult ->
                navigationController.updateTransparentLoadingView(false)
                if (stepUpResult) {
                    TLog.info("Step up to aal 25 with email successful!")
                    navigationController.startFragment(OiiAccountCreationFragment::class.java)
                } else {
                    TLog.info("Step up to aal 25 with email unsuccessful!")
                }
            }
    }

    /**
     * Does nothing when the activity is absent or not a TSMNavigationController.
     */
    fun setLoadingState(loading: Boolean) {
        val navigationController = activity as? TSMNavigationController
        navigationController?.updateTransparentLoadingView(loading)
    }
}
