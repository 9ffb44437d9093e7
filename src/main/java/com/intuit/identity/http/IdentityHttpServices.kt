package com.intuit.identity.http

import android.content.Context
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.config.http.RemoteConfigService
import com.intuit.identity.config.http.okhttp.OkHttpRemoteConfigService
import com.intuit.identity.error.ErrorHandler
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.graphql.okhttp.OkHttpGraphQLService
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.networking.okhttp.IntuitNetworkOkHttpInterceptor
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/**
 * The services of the sign-in SDK, each on the host [configurationUtil] names for the environment,
 * all sent through [identityNetworkClient]'s interceptors.
 */
class IdentityHttpServices internal constructor(
    private val context: Context,
    identityNetworkClient: IdentityNetworkClient,
    private val configurationUtil: ConfigurationUtil,
    testingConfiguration: IdentityConfiguration.TestingConfiguration,
    httpClient: HttpClient,
    okHttpClient: OkHttpClient,
    private val errorHandler: ErrorHandler,
) {
    private val json = Json { classDiscriminator = "__typename"; ignoreUnknownKeys = true }

    private val networkOkHttpClient: OkHttpClient = okHttpClient.newBuilder()
        .addInterceptor(IntuitNetworkOkHttpInterceptor(identityNetworkClient))
        .build()

    private fun okHttpService(serverUrl: String) =
        OkHttpService(context, networkOkHttpClient, serverUrl, json, errorHandler)

    private fun graphQLService(serverUrl: String): GraphQLService = OkHttpGraphQLService(okHttpService(serverUrl))

    /** The older Retrofit client (OAuth2, factors, credentials, consent). */
    val legacyHttpClient: HttpClient = httpClient

    val graphQLService: GraphQLService by lazy { graphQLService(configurationUtil.identityGraphQLServerBaseUrl) }

    val sioGraphQLService: GraphQLService by lazy { graphQLService(configurationUtil.identityNativeSIOServerBaseUrl) }

    val credentialGraphQLService: GraphQLService by lazy { graphQLService(configurationUtil.credentialGraphQLServerBaseUrl) }

    val signUpService: GraphQLService by lazy { graphQLService(configurationUtil.identityGraphQLServerBaseUrl) }

    val profileService: GraphQLService by lazy { graphQLService(configurationUtil.profileGraphQLServerBaseUrl) }

    val profileValidationService: GraphQLService by lazy { graphQLService(configurationUtil.profileGraphQLServerBaseUrl) }

    val authZService: OkHttpService by lazy { okHttpService(configurationUtil.authZServerBaseUrl) }

    val fidoService: OkHttpService by lazy { okHttpService(configurationUtil.credentialsServerBaseUrl) }

    val factorsService: OkHttpService by lazy { okHttpService(configurationUtil.factorsServerBaseUrl) }

    val contactInfoStatusService: OkHttpService by lazy { okHttpService(configurationUtil.identityServerBaseUrl) }

    val idProofingService: OkHttpService by lazy { okHttpService(configurationUtil.idProofingServerBaseUrl) }

    val federationService: OkHttpService by lazy { okHttpService(configurationUtil.federationServerBaseUrl) }

    val remoteConfigService: RemoteConfigService by lazy {
        OkHttpRemoteConfigService(okHttpService(configurationUtil.configurationServerBaseUrl))
    }
}
