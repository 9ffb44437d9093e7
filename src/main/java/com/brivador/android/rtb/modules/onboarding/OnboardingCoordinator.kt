package com.brivador.android.rtb.modules.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.edit
import com.intuit.workforcecommons.getDefaultPrefs
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.capabilities.LoadCapabilitiesActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.modules.landing.LandingFragment
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.login.ftu.WelcomeFragment
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.prefs.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Routes the user between the signed-out landing screen (LoginNavigationController hosting
 * [LandingFragment]), the first-time-use screens after a sign-up, the capability loading screen
 * ([LoadCapabilitiesActivity]) and, from there, the tab bar.
 */
object OnboardingCoordinator {
    private const val BYPASS_STEP_UP_ON_LOGIN_KEY = "shouldBypassStepUpOnLoginDevOverride"
    private const val IS_FROM_RFA_KEY = "is_from_rfa"

    /** The landing screen: the login controller with [LandingFragment] as its only fragment. */
    fun getLandingIntent(context: Context): Intent =
        Intent(context, LoginNavigationController::class.java).apply {
            putStringArrayListExtra(
                LoginNavigationController.FRAGMENT_CLASSNAMES_KEY,
                arrayListOf(LandingFragment::class.java.name)
            )
            putParcelableArrayListExtra(LoginNavigationController.FRAGMENT_BUNDLES_KEY, arrayListOf(Bundle()))
        }

    /**
     * After the identity sign-in, the landing screen looks up the user's realms and binds one.
     */
    suspend fun postSignIn(activity: Activity?) {
        val landingFragment = (activity as? LoginNavigationController)?.currentFragment as? LandingFragment
        if (landingFragment == null) {
            WLog.error("Signed in, but the landing screen is not showing (activity: ${activity?.javaClass?.simpleName})")
            return
        }
        landingFragment.postSignIn()
    }

    /**
     * Moves a user with a bound realm on: a new account (sign-up) sees the first-time-use screens
     * in the login controller, everyone else goes to the loading screen.
     *
     * @param isUserSignedIn false when the caller is the realm list, which is not part of the
     * login controller's sign-in flow.
     */
    suspend fun proceedToApplication(
        activity: TSMNavigationController,
        isFromRFA: Boolean = false,
        signUp: Boolean = false,
        isUserSignedIn: Boolean = true
    ) {
        withContext(Dispatchers.Main) {
            WLog.info("Proceeding to application (fromRFA: $isFromRFA, signUp: $signUp, from sign-in flow: $isUserSignedIn)")
            // After the role fork's sign-up, its answers go to the bound realm's preferences, where the screens read them.
            Prefs.signUpGetToKnowMe.takeIf { it.isNotEmpty() }?.let {
                PreferenceService.set("GetToKnowMe", it)
                PreferenceService.set("trialStartVersion", Prefs.trialStartVersion)
            }
            if (signUp && activity is LoginNavigationController) {
                activity.startFragment(WelcomeFragment::class.java)
            } else {
                continueToLoadingScreen(activity, Bundle().apply { putBoolean(IS_FROM_RFA_KEY, isFromRFA) })
            }
        }
    }

    /**
     * Starts the loading screen as a new task; [extras] are passed on to it (e.g. "is_from_rfa").
     */
    fun continueToLoadingScreen(context: Context, extras: Bundle) {
        val intent = Intent(context, LoadCapabilitiesActivity::class.java).apply {
            putExtras(extras)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
    }

    /** QA override (dev tools): skip the step-up on login. */
    fun setShouldBypassStepUpOnLoginDevOverride(shouldBypass: Boolean) {
        getDefaultPrefs().edit { putBoolean(BYPASS_STEP_UP_ON_LOGIN_KEY, shouldBypass) }
    }
}
