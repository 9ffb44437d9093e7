package com.intuit.identity

import android.os.Looper
import android.view.View
import com.brivador.android.hammerhead.R as AppR
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.rtb.modules.landing.LandingFragment
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.stub.server.StubServers
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import io.branch.referral.BranchSession
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in from the landing screen, as the app joins it: the manifest's Application, the landing
 * intent SplashActivity sends a signed-out user (LoginNavigationController hosting LandingFragment),
 * a tap on "Sign in" (AuthClient.presentSignInUp(SignIn)); the SDK starts its authorization activity,
 * which shows the sign-in screen. The SDK reaches the sign-in stand-in through the JVM's proxy settings.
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
        fun stopServers() = StubServers.stop()
    }

    @After
    fun endBranchSession() = BranchSession.end()

    @Test
    fun signInTapOnLandingOpensTheSignInScreen() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is BrivaDorMobile)
        // BrivaDorMobile.onCreate skips the identity setup under unit tests; this is its call.
        initializeIntuitIdentity(application, AuthLogger, IdentityLogLevel.Info, AuthLogger)

        val landingIntent = OnboardingCoordinator.getLandingIntent(application)
        val login = Robolectric.buildActivity(LoginNavigationController::class.java, landingIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.currentFragment is LandingFragment)

        login.findViewById<View>(AppR.id.signIn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(application).nextStartedActivity
        assertEquals(AuthorizationClientActivity::class.java.name, started.component?.className)

        val signIn = Robolectric.buildActivity(AuthorizationClientActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = signIn.supportFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)
        assertTrue(fragment.toString(), fragment is IdentifierFirstSignInFragment)
        assertTrue(fragment!!.requireView().isShown)
    }
}
