package com.intuit.identity.http

import com.intuit.identity.AssetAlias
import com.intuit.identity.ClientCredentialsProvider
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.error.ErrorHandler
import com.intuit.identity.http.interceptors.IntuitStandardHeadersInterceptor
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.error.ExceptionInterceptor
import com.intuit.identity.http.interceptors.error.VpnRestrictedErrorInterceptor
import com.intuit.identity.http.interceptors.metrics.ApiRequestMetricBroadcastInterceptor
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.DeviceInfo
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.data.UuidFactory
import com.intuit.networking.InterceptorChain
import com.intuit.networking.IntuitNetworkClient
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkResponse
import com.intuit.networking.remediation.RemediationController
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

/**
 * The network client of the SDK's own services: every request gets the standard headers, the
 * credentials its [AuthorizationCredentialType] attribute asks for and the risk-profiling headers
 * its [RiskProfilerCallingContext] attribute asks for; failures are mapped by the error handler and
 * each call is reported as a metric.
 */
class IdentityNetworkClient internal constructor(
    assetAlias: AssetAlias,
    resolvedIntuitAppGroup: IntuitAppGroup,
    uniqueIdentifier: UniqueIdentifier,
    uuidFactory: UuidFactory,
    buildInfo: BuildInfo,
    deviceInfo: DeviceInfo,
    deviceIdentifier: DeviceIdentifier,
    private val riskProfiler: RiskProfiler,
    authenticationProvider: AuthProvider,
    remediationController: RemediationController,
    testingConfiguration: IdentityConfiguration.TestingConfiguration,
    private val clientCredentialsProvider: ClientCredentialsProvider,
    errorHandler: ErrorHandler,
    private val identityClient: IdentityClient,
) : IntuitNetworkClient {

    /** Adds the credentials the request's [AuthorizationCredentialType] attribute names. */
    private val authorizationInterceptor = object : NetworkInterceptor {
        override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
            val headers = when (chain.request.attributes.filterIsInstance<AuthorizationCredentialType>().lastOrNull()) {
                AuthorizationCredentialType.User ->
                    mapOf("Authorization" to identityClient.identityDependencies.usersController.getAuthorizationHeader())
                AuthorizationCredentialType.Client -> clientCredentialsProvider.getAuthorizationHeaders()
                null -> emptyMap()
            }
            return chain.proceed(headers.entries.fold(chain.request.buildUpon()) { builder, (name, value) -> builder.setHeader(name, value) }.build())
        }
    }

    /** Adds the risk-profiling headers for the request's [RiskProfilerCallingContext] attribute. */
    private val riskProfileInterceptor = object : NetworkInterceptor {
        override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
            val callingContext = chain.request.attributes.filterIsInstance<RiskProfilerCallingContext>().lastOrNull()
                ?: return chain.proceed(chain.request)
            val headers = riskProfiler.profileForHttpHeaders(callingContext)
            return chain.proceed(headers.entries.fold(chain.request.buildUpon()) { builder, (name, value) -> builder.setHeader(name, value) }.build())
        }
    }

    override val interceptors: List<NetworkInterceptor> = listOf(
        ExceptionInterceptor(errorHandler),
        ApiRequestMetricBroadcastInterceptor(assetAlias),
        VpnRestrictedErrorInterceptor,
        IntuitStandardHeadersInterceptor(
            buildInfo = buildInfo,
            deviceInfo = deviceInfo,
            deviceIdentifier = deviceIdentifier,
            uniqueIdentifier = uniqueIdentifier,
            assetAlias = assetAlias,
            appGroup = resolvedIntuitAppGroup,
            uuidFactory = uuidFactory,
            testingConfiguration = testingConfiguration,
        ),
        riskProfileInterceptor,
        authorizationInterceptor,
    )
}
