package com.brivador.android.modules.auth

import android.content.Intent
import androidx.annotation.DrawableRes
import com.intuit.identity.AppToken
import com.intuit.identity.AssetAlias
import com.intuit.identity.AssetId
import com.intuit.identity.HandleIntentResult
import com.intuit.identity.IdentityAuthorizationState
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.IdentityEvent
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.IntuitAppReference
import com.intuit.identity.SignInUpExperience
import com.intuit.identity.SignInUpResult
import com.intuit.identity.UserIdentifierSet
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.DevEnvironment
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.utils.DevModeService
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The app's face of the identity library: it creates the [IdentityClient] for the environment
 * chosen in dev mode, presents sign-in and sign-up, hands sign-in redirects to the library and
 * answers whether a user is signed in.
 */
object AuthClient {
    val PROD_APP_TOKEN = AppToken("brivador-android-prod-app-token")
    val E2E_APP_TOKEN = AppToken("brivador-android-e2e-app-token")

    private val WORKFORCE_APP = IntuitAppReference.QuickBooksWorkforce
    private const val ASSET_ID = "brivador-android-asset"
    private const val TERMS_OF_SERVICE_URL = "https://www.vendor.example/legal/terms/en-ca/quickbooks/online/"

    private var internalIdentityClient: IdentityClient? = null
    private var internalEnvironment: IdentityEnvironment? = null
    private var identityEventsJob: Job? = null

    /** OII test mode: the library creates test accounts (no risk screening, fixed codes). */
    private var testMode: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false, prefKey = "authClientTestMode")
    private val testingConfiguration = IdentityConfiguration.TestingConfiguration()

    /** The client of the last [createIdentityClient]; made on first use when none exists yet. */
    val identityClient: IdentityClient
        @JvmName("identityClientProperty") get() = getIdentityClient()

    fun getIdentityClient(): IdentityClient = internalIdentityClient ?: createIdentityClient()

    /** The environment the current client was made for (dev mode's choice when none exists yet). */
    val environment: IdentityEnvironment
        @JvmName("environmentProperty") get() = getEnvironment()

    fun getEnvironment(): IdentityEnvironment = internalEnvironment ?: currentDevEnvironment()

    /** The signed-in user's pseudonym, kept once read; SignOutService clears it. */
    var pseudoId: String = ""
        @JvmName("pseudoIdProperty") get

    fun getPseudoId(): String {
        if (pseudoId.isBlank() && internalIdentityClient != null) {
            pseudoId = runBlocking { identityClient.getCurrentUser()?.userIdPseudonym }.orEmpty()
        }
        return pseudoId
    }

    /**
     * Makes a new [IdentityClient] for the environment selected in dev mode and starts its app
     * session. Called at start-up and again when dev mode switches the environment.
     */
    fun createIdentityClient(): IdentityClient {
        val environment = currentDevEnvironment()
        testingConfiguration.createTestAccounts = testMode
        val configuration = IdentityConfiguration(
            environment = environment,
            appToken = if (environment == IdentityEnvironment.EndToEnd) E2E_APP_TOKEN else PROD_APP_TOKEN,
            assetAlias = AssetAlias(WORKFORCE_APP.assetAlias),
            assetId = AssetId(ASSET_ID),
            termsOfServiceUrl = URL(TERMS_OF_SERVICE_URL),
            intuitAppGroup = IntuitAppGroup.QuickBooksWorkforce,
            testingConfiguration = testingConfiguration,
        )
        val client = IdentityClient(configuration)
        client.startAppSession()
        // A sign-out in the foreground ends on the landing screen; one in the background does so
        // when the app comes back (BrivaDorMobile.handleSystemSignOut).
        identityEventsJob?.cancel()
        identityEventsJob = CoroutineScope(Dispatchers.IO).launch {
            client.identityEvents.collect {
                if (it is IdentityEvent.SignedOut && BrivaDorMobile.isVisible) BrivaDorMobile.getInstance().continueToLanding()
            }
        }
        internalIdentityClient = client
        internalEnvironment = environment
        pseudoId = ""
        WLog.info("Identity client created for $environment")
        return client
    }

    /**
     * True when the identity library holds a signed-in user (an application lock still counts as
     * signed in). False while no client has been made.
     */
    @JvmStatic
    fun isUserSignedIn(): Boolean {
        val client = internalIdentityClient ?: return false
        val state = runBlocking { client.getCurrentUser()?.authorizationState }
        return state == IdentityAuthorizationState.SignedIn || state == IdentityAuthorizationState.SigningIn
    }

    /**
     * Presents the library's sign-in or sign-up screens. A completed sign-in continues to the
     * realm lookup of the landing screen that presented it (the library's own screen may still be
     * the current activity when its result arrives).
     */
    suspend fun presentSignInUp(experience: SignInUpExperience, username: String = ""): SignInUpResult {
        val presentingActivity = BrivaDorMobile.activity
        val result = identityClient.presentSignInUp(
            initialExperience = experience,
            userIdentifierSet = username.takeIf { it.isNotBlank() }?.let { UserIdentifierSet(username = it) }
        )
        if (result is SignInUpResult.Success) {
            pseudoId = result.identityUser.userIdPseudonym
            if (experience == SignInUpExperience.SignIn) {
                OnboardingCoordinator.postSignIn(presentingActivity)
            }
        }
        return result
    }

    /**
     * Hands a VIEW intent to the identity library; true when it was a sign-in payload that the
     * library consumed.
     */
    fun handlePossibleAuthIntent(intent: Intent): Boolean =
        getIdentityClient().handleIntent(intent) == HandleIntentResult.Handled

    fun isAuthClientInTestMode(): Boolean = testMode

    fun setAuthClientToTestMode(enabled: Boolean) {
        testMode = enabled
        testingConfiguration.createTestAccounts = enabled
    }

    fun getWorkforceAppDisplayName(): String = WORKFORCE_APP.displayName

    @DrawableRes
    fun getWorkforceAppIconId(): Int = WORKFORCE_APP.applicationIcon ?: R.drawable.qb_workforce_logo

    private fun currentDevEnvironment(): IdentityEnvironment =
        when (DevModeService.getCurrentDevEnvironment()) {
            DevEnvironment.PROD -> IdentityEnvironment.Production
            DevEnvironment.E2E -> IdentityEnvironment.EndToEnd
        }
}
