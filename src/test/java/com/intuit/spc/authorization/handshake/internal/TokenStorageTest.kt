package com.intuit.spc.authorization.handshake.internal

import android.content.Context
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import com.intuit.spc.authorization.handshake.internal.security.transactionBlocking
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Storing the tokens of a sign-in in the SDK's encrypted store: their validity windows, the
 * restricted flag, the pseudonym read from the id token, and what a later refresh keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenStorageTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val protection = DataProtection(context)

    private fun idToken(sub: String): String {
        fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return part("""{"alg":"RS256"}""") + "." + part("""{"sub":"$sub","preferred_username":"jordan"}""") + ".signature"
    }

    private fun response(refreshToken: String?, idToken: String?) = AuthorizationService.AccessAndRefreshTokenResponse(
        accessToken = "access-1",
        tokenType = "bearer",
        expiresIn = 3600,
        refreshToken = refreshToken,
        refreshTokenExpiresIn = 8_726_400,
        idToken = idToken,
        scope = "openid"
    )

    private fun store(secureData: SecureData, isRestricted: Boolean, response: AuthorizationService.AccessAndRefreshTokenResponse): String? {
        val pseudonym = Ref.ObjectRef<String>()
        secureData.transactionBlocking(StoreTokensResponseTransaction(isRestricted, response, pseudonym))
        return pseudonym.element
    }

    @Test
    fun tokensAreStoredWithTheirValidityWindow() {
        val secureData = SecureData(context, protection)
        assertEquals("pseudo-1", store(secureData, false, response("refresh-1", idToken("pseudo-1"))))

        assertEquals("access-1", secureData.accessToken)
        assertEquals(3600_000L, secureData.accessTokenValidEndDateTime!!.time - secureData.accessTokenValidStartDateTime!!.time)
        assertEquals("refresh-1", secureData.refreshToken)
        assertEquals(8_726_400_000L, secureData.refreshTokenValidEndDateTime!!.time - secureData.refreshTokenValidStartDateTime!!.time)
        assertEquals("pseudo-1", secureData.userIdPseudonym)
        assertFalse(secureData.isAccessTokenRestricted)

        // The store is encrypted on disk and read back by a new accessor.
        val reopened = SecureData(context, protection)
        assertEquals("access-1", reopened.accessToken)
        assertEquals("pseudo-1", reopened.userIdPseudonym)
    }

    @Test
    fun aRefreshWithoutRefreshTokenOrIdTokenKeepsTheStoredOnes() {
        val secureData = SecureData(context, protection)
        store(secureData, false, response("refresh-1", idToken("pseudo-1")))
        val refreshEnd = secureData.refreshTokenValidEndDateTime

        assertNull(store(secureData, true, response("", null)))

        assertTrue(secureData.isAccessTokenRestricted)
        assertEquals("refresh-1", secureData.refreshToken)
        assertEquals(refreshEnd, secureData.refreshTokenValidEndDateTime)
        assertEquals("pseudo-1", secureData.userIdPseudonym)

        // An id token that cannot be read leaves the pseudonym as it was.
        assertNull(store(secureData, false, response("refresh-2", "not-a-token")))
        assertEquals("pseudo-1", secureData.userIdPseudonym)
        assertEquals("refresh-2", secureData.refreshToken)
    }
}
