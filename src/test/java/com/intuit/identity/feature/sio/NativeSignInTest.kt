package com.intuit.identity.feature.sio

import android.content.Context
import com.brivador.stub.server.StubServers
import com.intuit.identity.error.IdentityErrorHandler
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService
import com.intuit.identity.feature.sio.http.graphql.GraphQLSIOService
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersInput
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest.SignInWithIdentifiersResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordInput
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest.SignInWithPasswordResult
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.http.graphql.okhttp.OkHttpGraphQLService
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.spc.authorization.handshake.internal.DataProtection
import com.intuit.spc.authorization.handshake.internal.StoreTokensTransaction
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import com.intuit.spc.authorization.handshake.internal.security.transactionBlocking
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.challenge.identityproofing.VerifyIdentityProofingAnswersResult
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Native sign-in of the seed account through the SDK's GraphQL sign-in service against the
 * sign-in stand-in: identifiers first, then the password option the server offers; the session's
 * tokens go into the SDK's encrypted store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NativeSignInTest {

    companion object {
        /** The production sign-in GraphQL address the SDK's configuration names. */
        private const val SIGN_IN_GRAPHQL_URL = "https://identity.api.authvendor.example/signin/graphql"

        @BeforeClass
        @JvmStatic
        fun startServers() {
            StubServers.useFromThisJvm(StubServers.start(0))
        }

        @AfterClass
        @JvmStatic
        fun stopServers() = StubServers.stop()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private val service = GraphQLSIOService(
        OkHttpGraphQLService(
            OkHttpService(
                context,
                OkHttpClient(),
                SIGN_IN_GRAPHQL_URL,
                Json { classDiscriminator = "__typename"; ignoreUnknownKeys = true },
                IdentityErrorHandler(context)
            )
        ),
        clientId = null
    )

    private val intent = Intent(appGroup = "QuickBooksWorkforce", assetAlias = "Intuit.workforce", scopes = null)

    private fun passwordInput(username: String?, password: String, optionId: String?) = SignInWithPasswordInput(
        username = username, password = password, optionId = optionId, tenantIds = emptyList(),
        profilingId = "profiling-1", intent = intent, clientCapabilitySet = "", clientSecret = "", deviceId = "device-1"
    )

    @Test
    fun seedAccountSignsInWithItsPasswordAndTheSessionTokensAreStored() = runBlocking {
        val identifiers = service.signInWithIdentifiers(
            SignInWithIdentifiersInput(
                username = "ada@harborlane.example", intent = intent, tenantIds = emptyList(),
                profilingId = "profiling-1", clientCapabilitySet = "", deviceId = "device-1"
            ),
            intuitBaggage = null,
            skipRemediations = false
        )
        assertTrue(identifiers is SignInWithIdentifiersResult.SignInWithIdentifiersSomethingElseRequired)
        val option = (identifiers as SignInWithIdentifiersResult.SignInWithIdentifiersSomethingElseRequired)
            .options.filterIsInstance<SignInOption.SignInPasswordOption>().single()

        val result = service.signInWithPassword(
            passwordInput(null, "Sourdough-2026", option.id), useClientCredentials = true, isFlowStart = false, intuitBaggage = null
        )
        assertTrue(result is SignInWithPasswordResult.SignInWithPasswordNothingElseRequired)
        val session = (result as SignInWithPasswordResult.SignInWithPasswordNothingElseRequired).oauth2Session
        assertEquals("ada@harborlane.example", session.digitalIdentity.username)
        assertEquals("9130350001112223", session.principalAccounts.single().accountId)

        val secureData = SecureData(context, DataProtection(context))
        secureData.transactionBlocking(StoreTokensTransaction(false, session))
        assertEquals(session.accessToken.token, secureData.accessToken)
        assertEquals(session.refreshToken!!.token, secureData.refreshToken)
        assertEquals(
            session.accessToken.expiresInSeconds * 1000,
            secureData.accessTokenValidEndDateTime!!.time - secureData.accessTokenValidStartDateTime!!.time
        )
        assertNotNull(secureData.refreshTokenValidEndDateTime)
    }

    @Test
    fun aWrongPasswordIsRefused() = runBlocking {
        val result = service.signInWithPassword(
            passwordInput("ada@harborlane.example", "Rye-2025", null), useClientCredentials = true, isFlowStart = true, intuitBaggage = null
        )
        assertTrue(result is SignInWithPasswordResult.SignInIncorrectUsernameOrPassword)
    }

    @Test
    fun aPendingGradeOnTheIdentityProofingAnswersIsNotAPass() = runBlocking {
        // The verifier's reply, answered in place of the network: a PENDING grade with a follow-up
        // question and no verifier token.
        val pending = """{"grade":"PENDING","verifierToken":null,"questions":[{"id":"q-2","answerType":"SINGLE",""" +
            """"text":"Which street have you lived on?","hint":null,"choices":[{"id":"c-1","text":"Elm Street"}]}]}"""
        val verifier = OkHttpIDProofingService(
            OkHttpService(
                context,
                OkHttpClient.Builder().addInterceptor { chain ->
                    Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(pending.toResponseBody("application/json".toMediaType())).build()
                }.build(),
                "https://identity.api.authvendor.example/",
                Json { classDiscriminator = "__typename"; ignoreUnknownKeys = true },
                IdentityErrorHandler(context)
            )
        )
        val result = verifier.verifyIdentityProofingAnswers(
            "verifier-session-1", IdentityProofingQuestionAnswerSet("verifier-session-1"), IntuitBaggage("e30=")
        )
        assertEquals(VerifyIdentityProofingAnswersResult.RequiresEvaluation, result)
    }
}
