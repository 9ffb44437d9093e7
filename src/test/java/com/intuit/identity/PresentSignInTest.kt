package com.intuit.identity

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.intuit.appShell.AppShellContextDelegate
import com.brivador.android.modules.intuit.appShell.AppUpdateService
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.utils.AppBuildConfig
import com.brivador.stub.server.StubServers
import com.intuit.identity.http.remediation.handlers.CollectRemediationActivity
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.telemetry.data.AndroidBuildInfo
import com.intuit.identity.telemetry.data.AndroidDeviceIdentifier
import com.intuit.identity.telemetry.data.JvmUuidFactory
import com.intuit.iip.common.DialogWrapper
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.signin.SignInFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.uxfabric.appupdate.AppUpdateManager
import com.intuit.uxfabric.remoteconfig.RemoteConfigurationDelegate
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationServiceConfig
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.workforcecommons.AppFabricSandbox
import io.branch.referral.BranchSession
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-in from the landing screen as the app hosts it (the manifest's Application): tapping Sign in
 * makes AuthClient present the SDK's sign-in, whose authorization activity shows the sign-in screen.
 * The SDK reaches the sign-in stand-in through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner::class)
class PresentSignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() {
            StubServers.useFromThisJvm(StubServers.start(0))
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            StubServers.stop()
            BranchSession.end()
        }

        /**
         * What BrivaDorMobile.onCreate skips under unit tests and the landing screen needs: the
         * identity SDK set up as onCreate sets it up, and App Fabric's context delegate and update
         * manager, built as AppFabricManager.initializeSandbox builds them (the rest stays off).
         */
        fun setUpSignIn(application: Application) {
            // Once per process, as onCreate does; Robolectric makes a new Application for each test in one JVM.
            IdentityLibrary.initializeForTesting(application, AuthLogger, IdentityLogLevel.Info, AuthLogger)
            AuthClient.createIdentityClient()
            val appConfig = AppConfig(
                application.getString(com.qualtrics.R.string.app_name), AppBuildConfig.PUBLIC_VERSION, "YOUR_APP_ID",
                AuthClient.PROD_APP_TOKEN.value, EnvironmentType.PROD, application, application
            )
            AppFabricSandbox.contextDelegate = AppShellContextDelegate()
            AppFabricSandbox.appUpdateManager = AppUpdateManager(
                appConfig,
                AppFabricSandbox.contextDelegate,
                RemoteConfigurationDelegate(appConfig, remoteConfigurationServiceConfig = RemoteConfigurationServiceConfig(appConfig.appName)),
                AppUpdateService
            )
        }

        /** Idles the main looper until an activity is started (up to 30 s) and returns it. */
        fun awaitStarted(application: Application): Intent {
            val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30)
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(application).nextStartedActivity?.let { return it }
                Thread.sleep(50)
            }
            throw AssertionError("no activity started")
        }
    }

    /** Taps "Sign in" on the landing screen and returns the sign-in screen's intent that it starts. */
    private fun tapSignInOnTheLandingScreen(): Intent {
        val application = RuntimeEnvironment.getApplication()
        setUpSignIn(application)

        val landing = Robolectric.buildActivity(
            LoginNavigationController::class.java,
            OnboardingCoordinator.getLandingIntent(application)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        landing.findViewById<View>(com.brivador.android.hammerhead.R.id.signIn).performClick()
        return awaitStarted(application)
    }

    @Test
    fun signInFromTheLandingScreenOpensTheSignInScreen() {
        val started = tapSignInOnTheLandingScreen()
        assertEquals(AuthorizationClientActivity::class.java.name, started.component?.className)

        val signIn = Robolectric.buildActivity(AuthorizationClientActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = signIn.supportFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)
        assertTrue(fragment.toString(), fragment is IdentifierFirstSignInFragment)
        assertNotNull(fragment!!.view)
        assertTrue(fragment.requireView().isShown)
    }

    @Test
    fun signingInOnTheClassicScreenKeepsThePasswordOutOfItsArguments() {
        val started = tapSignInOnTheLandingScreen()
        started.getBundleExtra("INTENT_FRAGMENT_ARGUMENTS")!!.putBoolean(SignInFragment.ARG_IS_IDENTIFIER_FIRST, false)
        val signIn = Robolectric.buildActivity(AuthorizationClientActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = signIn.supportFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)
        assertTrue(fragment.toString(), fragment is SignInFragment)
        fragment!!.requireView().findViewById<EditText>(R.id.emailOrUsernameEditText).setText("ada@harborlane.example")
        fragment.requireView().findViewById<EditText>(R.id.passwordEditText).setText("Sourdough-2026")
        fragment.requireView().findViewById<View>(R.id.signInButton).performClick()

        assertNull(fragment.requireArguments().getString("ARG_PASSWORD"))
    }

    @Test
    fun aSignInDialogWithButtonLabelsButNoCallbacksCanBeClosed() {
        val signIn = Robolectric.buildActivity(AuthorizationClientActivity::class.java, tapSignInOnTheLandingScreen()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is not cancelable, so its buttons are the only way out.
        DialogWrapper(signIn).showDialog("Sign-in paused", null, "OK", "Cancel")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, ok.visibility)
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun signInHelpForTheCanadianTaxAppFollowsTheDeviceLanguage() {
        val application = RuntimeEnvironment.getApplication()
        val configuration = ConfigurationUtil(
            context = application,
            identityEnvironment = IdentityEnvironment.Production,
            assetAlias = AssetAlias(IntuitAppReference.TurboTaxCanada.assetAlias),
            assetId = null,
            deviceIdentifier = AndroidDeviceIdentifier(application, JvmUuidFactory, "device", application.getSharedPreferences("device", 0)),
            buildInfo = AndroidBuildInfo(application, "com.intuit.spc.authorization", "3.2.43", false)
        )
        val deviceLocale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.CANADA)
            assertTrue(configuration.getSignInHelpUrl(), configuration.getSignInHelpUrl().contains("/en-us/"))
            Locale.setDefault(Locale.CANADA_FRENCH)
            assertTrue(configuration.getSignInHelpUrl(), configuration.getSignInHelpUrl().contains("/fr-ca/"))
        } finally {
            Locale.setDefault(deviceLocale)
        }
    }

    @Test
    fun theSdkCountsTheLandingScreenAsAStartedActivity() {
        val application = RuntimeEnvironment.getApplication()
        setUpSignIn(application)
        Robolectric.buildActivity(LoginNavigationController::class.java, OnboardingCoordinator.getLandingIntent(application)).setup()
        assertTrue(IdentityLibrary.hasAnyActivityStarted())
    }

    @Test
    fun aRecreatedRemediationScreenStillEndsWhenItsChallengeFails() {
        val application = RuntimeEnvironment.getApplication()
        setUpSignIn(application)
        val intent = Intent(application, CollectRemediationActivity::class.java)
            .putExtra("EventId", "remediation-1")
            .putExtra("AppToken", AuthClient.getIdentityClient().configuration.appToken.value)
            .putExtra(CollectRemediationActivity.EXTRA_CHALLENGE, AuthChallenge.COLLECT_RECOVERY_EMAIL)
        val controller = Robolectric.buildActivity(CollectRemediationActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // As after a rotation: the challenge fragment is restored, not added again.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        val remediation = controller.get()
        val challenge = remediation.supportFragmentManager
            .findFragmentById(R.id.authorization_client_activity_fragment_container) as BaseChallengeFragment<*>
        challenge.notifyChallengeFailed()
        assertTrue(remediation.isFinishing)
    }
}
