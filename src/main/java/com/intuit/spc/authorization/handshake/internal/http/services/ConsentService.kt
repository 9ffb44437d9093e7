/*
 * Retrofit endpoint that posts the user's consent list to v1/users/consent on a call marked as
 * requiring authorization.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserConsent
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface ConsentService {
    /**
     * A successful response carries no body, so the call is typed Unit?.
     */
    @POST("v1/users/consent")
    @AuthorizationRequired
    fun collectConsent(
        @Body request: CollectConsentRequest,
        @Header("intuit_accept_authchallenge") acceptAuthChallengeHeader: String
    ): ErrorHandlingCall<Unit?>

    /**
     * Gson serializes the list under the JSON key consent, for example {"consent":[...]}.
     */
    class CollectConsentRequest(
        @SerializedName("consent")
        val userConsentList: List<UserConsent>
    )
}
