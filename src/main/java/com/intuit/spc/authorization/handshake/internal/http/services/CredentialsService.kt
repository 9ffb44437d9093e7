package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.EngagedSubjectContext
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.FidoUafData
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.PushData
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for communicating with Credentials APIs.
 */
internal interface CredentialsService {

    /**
     * Registers push and FIDO data as a form of authentication
     */
    @POST("/v1/digital-identities/application-instance/synchronize")
    @AuthorizationRequired
    fun syncPushToken(
            @Body request: SyncPushTokenRequest
    ): ErrorHandlingCall<Unit?>

    /**
     * The endpoint path starts with a slash, so Retrofit resolves it from the host root and drops
     * any path in the base URL. Gson leaves null fields out by default, so fidoUafData is absent
     * from the body when null.
     */
    data class SyncPushTokenRequest(
            /**
             * Push specific information required to facilitate push-based login
             */
            @SerializedName("pushData")
            val pushData: PushData,
            /**
             * UAF data, needed to receive FIDO requests to the app, like registration and
             * high-threshold authentication
             */
            @SerializedName("fidoUafData")
            val fidoUafData: List<FidoUafData>?,
            /**
             * Information about the user
             */
            @SerializedName("engagedSubjectContext")
            val engagedSubjectContext: EngagedSubjectContext
    )
}
