package com.intuit.workforcekmm.time.timeTracking.data.repository

import com.brivador.stub.server.StubServers
import com.intuit.identity.error.IdentityErrorHandler
import com.intuit.identity.feature.sio.http.graphql.GraphQLSIOService
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordInput
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.http.graphql.okhttp.OkHttpGraphQLService
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.payroll.data.repository.dataSources.local.persistence.PayrollLocalPreferences
import com.intuit.workforcecommons.kmm.KmmAnalyticsService
import com.intuit.workforcecommons.kmm.KmmLoggingService
import com.intuit.workforcecommons.kmm.KmmWorkflowTrackingService
import com.intuit.workforcekmm.core.UserPreferences
import com.intuit.workforcekmm.core.sandbox.AuthDelegate
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.core.sandbox.EnvironmentDelegate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment

/** Starts the server replacements and sets up the time card's shared-module sandbox for a test. */
object TimeTestSandbox {

    fun start() {
        StubServers.useFromThisJvm(StubServers.start(0))
        // The app's host wiring (BrivaDorMobile.initKMPSandbox with AppFabricSandbox's
        // QBTAuthenticationDelegate and DevModeService) is not built yet; this sets the same
        // delegates: the signed-in session's token (native sign-in of the seed account, as
        // NativeSignInTest), the worker's id the payroll worker query saves, production hosts.
        val context = RuntimeEnvironment.getApplication()
        val token = signInAccessToken(context)
        PayrollLocalPreferences(context).saveString("qboId", "qbo-ada-0001")
        CommonSandbox.logDelegate = KmmLoggingService
        CommonSandbox.analyticsDelegate = KmmAnalyticsService
        CommonSandbox.workflowTrackingServiceDelegate = KmmWorkflowTrackingService
        CommonSandbox.userPreferences = UserPreferences(context)
        CommonSandbox.environmentDelegate = object : EnvironmentDelegate {
            override val isE2E: Boolean get() = false
        }
        CommonSandbox.authDelegate = object : AuthDelegate {
            override suspend fun getAuthHeaders() = mapOf("Authorization" to "Bearer $token")
            override val QBOID: String get() = PayrollLocalPreferences(context).getString("qboId") ?: ""
        }
    }

    private fun signInAccessToken(context: android.content.Context): String = runBlocking {
        val service = GraphQLSIOService(
            OkHttpGraphQLService(
                OkHttpService(
                    context, OkHttpClient(), "https://identity.api.authvendor.example/signin/graphql",
                    Json { classDiscriminator = "__typename"; ignoreUnknownKeys = true }, IdentityErrorHandler(context)
                )
            ),
            clientId = null
        )
        val input = SignInWithPasswordInput(
            username = "ada@harborlane.example", password = "Sourdough-2026", optionId = null, tenantIds = emptyList(),
            profilingId = "profiling-1", clientCapabilitySet = "", clientSecret = "", deviceId = "device-1",
            intent = Intent(appGroup = "QuickBooksWorkforce", assetAlias = "Intuit.workforce", scopes = null)
        )
        val result = service.signInWithPassword(input, useClientCredentials = true, isFlowStart = true, intuitBaggage = null)
        (result as SignInWithPasswordResult.SignInWithPasswordNothingElseRequired).oauth2Session.accessToken.token
    }
}
