package com.intuit.identity

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.brivador.stub.server.StubServers
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import java.net.URL
import kotlinx.coroutines.launch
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
import org.robolectric.annotation.Config

/**
 * Sign-in presented from a screen as the app's AuthClient presents it (the same configuration, from
 * the screen's lifecycle scope): the SDK starts its authorization activity, which shows the sign-in
 * screen. AuthClient itself needs the app's Application, which is not built yet. The SDK reaches the
 * sign-in stand-in through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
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

    @Test
    fun presentingSignInOpensTheSignInScreen() {
        val application = RuntimeEnvironment.getApplication()
        initializeIntuitIdentity(application, object : MetricEventBroadcasterDelegate {
            override fun eventOccurred(event: IdentityMetricEvent) = Unit
        })
        val client = IdentityClient(
            IdentityConfiguration(
                environment = IdentityEnvironment.Production,
                appToken = AppToken("brivador-android-prod-app-token"),
                assetAlias = AssetAlias(IntuitAppReference.QuickBooksWorkforce.assetAlias),
                assetId = AssetId("brivador-android-asset"),
                termsOfServiceUrl = URL("https://www.vendor.example/legal/terms/en-ca/quickbooks/online/"),
                intuitAppGroup = IntuitAppGroup.QuickBooksWorkforce,
                testingConfiguration = IdentityConfiguration.TestingConfiguration(),
            )
        )
        client.startAppSession()

        val landing = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        landing.lifecycleScope.launch { client.presentSignInUp(SignInUpExperience.SignIn) }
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
