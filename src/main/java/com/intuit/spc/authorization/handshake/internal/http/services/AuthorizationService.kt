package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import kotlin.Unit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Retrofit service for communicating with the OAuth2 authorization APIs.
 */
interface AuthorizationService {

    /**
     * Activates a new client, retrieving a unique client identifier and client secret.
     *
     * @param appToken App token of the registered app
     * @param clientContext JSON representation of the active client context, will provide platform
     * specific information
     */
    @POST("oauth2/v1/clients")
    @FormUrlEncoded
    fun activateClient(
        @Field("x_app_token", encoded = true) appToken: String,
        @Field("x_client_context", encoded = true) clientContext: String
    ): ErrorHandlingCall<ActivateClientResponse>

    /**
     * The token requests below take a Basic Authorization header built from an [ID]:[Secret] pair
     * like the one this response holds.
     */
    class ActivateClientResponse(
        @SerializedName("client_id")
        val clientId: String,
        @SerializedName("client_secret")
        val clientSecret: String
    )

    /**
     * Requests an access token using client credentials.
     *
     * @param clientAuthorization Basic authorization token generated using Base64,
     * [ID]:[Secret]
     */
    @POST("oauth2/v1/tokens/bearer")
    @FormUrlEncoded
    fun requestAccessTokenWithClientCredentials(
        @Header("Authorization") clientAuthorization: String,
        @Field("grant_type", encoded = true) grantType: String = "client_credentials"
    ): ErrorHandlingCall<AccessTokenResponse>

    /**
     * Gson fills these fields by reflection and skips Kotlin's null checks, so a missing field
     * arrives as null or 0 even though the types are non-null. Under OAuth2, expires_in counts
     * seconds.
     */
    class AccessTokenResponse(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("token_type")
        val tokenType: String,
        @SerializedName("expires_in")
        val expiresIn: Long
    )

    /**
     * Requests an access token using an authorization code.
     *
     * @param clientAuthorization Basic authorization token generated using Base64,
     * [ID]:[Secret]
     * @param intuitBaggage Diagnostic header used for metrics
     * @param authorizationCode Authorization code to exchange
     * @param redirectUri URI that OAuth should redirect to
     * @param realmId Realm identifier
     */
    @POST("oauth2/v1/tokens/bearer")
    @FormUrlEncoded
    fun requestAccessTokenWithAuthorizationCode(
        @Header("Authorization") clientAuthorization: String,
        @Header("intuit_baggage") intuitBaggage: String? = null,
        @Field("code", encoded = true) authorizationCode: String,
        @Field("redirect_uri", encoded = true) redirectUri: String,
        @Field("grant_type", encoded = true) grantType: String = "authorization_code",
        @Field("x_realm_id", encoded = true) realmId: String? = null,
        @Field("x_user_context_realm_id", encoded = true) contextRealmId: String? = null,
        @Field("code_verifier", encoded = true) codeVerifier: String? = null
    ): ErrorHandlingCall<AccessAndRefreshTokenResponse>

    class AccessAndRefreshTokenResponse(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("token_type")
        val tokenType: String,
        @SerializedName("expires_in")
        val expiresIn: Long,
        @SerializedName("refresh_token")
        val refreshToken: String?,
        @SerializedName("x_refresh_token_expires_in")
        val refreshTokenExpiresIn: Long?,
        @SerializedName("id_token")
        val idToken: String? = null,
        @SerializedName("scope")
        val scope: String?
    )

    /**
     * Requests an access token using a refresh token.
     *
     * @param clientAuthorization Basic authorization token generated using Base64,
     * [ID]:[Secret]
     * @param intuitBaggageHeader Diagnostic header used for metrics
     * @param refreshToken Refresh token to exchange
     * @param realmId Realm identifier
     */
    @POST("oauth2/v1/tokens/bearer")
    @FormUrlEncoded
    fun refreshAccessToken(
        @Header("Authorization") clientAuthorization: String,
        @Header("intuit_baggage") intuitBaggageHeader: String? = null,
        @Field("grant_type", encoded = true) grantType: String = "refresh_token",
        @Field("refresh_token", encoded = true) refreshToken: String,
        @Field("x_realm_id", encoded = true) realmId: String? = null,
        @Field("x_user_context_realm_id", encoded = true) contextRealmId: String? = null,
        @Field("scope", encoded = true) scope: String? = null
    ): ErrorHandlingCall<AccessAndRefreshTokenResponse>

    /**
     * Revokes an access or refresh token.
     *
     * @param clientAuthorization Basic authorization token generated using Base64,
     * [ID]:[Secret]
     * @param token Refresh or Access token to be revoked
     */
    @POST("oauth2/v1/tokens/revoke")
    @FormUrlEncoded
    fun revokeToken(
        @Header("Authorization") clientAuthorization: String,
        @Field("token") token: String
    ): ErrorHandlingCall<Unit?>

    /**
     * Requests an SSO authorization code for another client using a refresh token.
     */
    @POST("oauth2/v1/tokens/sso/auth_code")
    @FormUrlEncoded
    fun requestSsoAuthCode(
            @Header("Authorization") clientAuthorization: String,
            @Field("client_id", encoded = true) destinationClientId: String,
            @Field("refresh_token", encoded = true) refreshToken: String,
            @Field("response_type", encoded = true) responseType: String = "code"
    ): ErrorHandlingCall<RequestSsoAuthCodeResponse>

    /**
     * Maps the JSON key "code" to authCode. The request that returns it sets response_type to
     * "code" by default.
     */
    class RequestSsoAuthCodeResponse(
            @SerializedName("code")
            val authCode: String
    )
}
