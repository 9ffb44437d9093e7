/*
 * Exposes FIDO registration, deregistration, authentication and credential listing as suspend
 * calls. Each of the six methods passes its arguments unchanged to a FidoService and returns that
 * service's result as is. The service is an OkHttpFidoService built once from the injected
 * OkHttpService.
 */
package com.intuit.identity.feature.fido

import com.intuit.identity.feature.fido.http.FidoCredentialProtocolFamily
import com.intuit.identity.feature.fido.http.FidoService
import com.intuit.identity.feature.fido.http.ListFidoCredentialsResponse
import com.intuit.identity.feature.fido.http.okhttp.OkHttpFidoService
import com.intuit.identity.http.okhttp.OkHttpService

class FidoFeature(private val httpService: OkHttpService) {
    /**
     * The service is built on first use and then reused for every later call. Kotlin's default
     * lazy mode is synchronized, so concurrent first calls still share one instance.
     */
    private val fidoService: FidoService by lazy {
        OkHttpFidoService(httpService)
    }

    suspend fun regInit(policy: String, message: String) : String {
        return fidoService.regInit(policy, message)
    }

    suspend fun regFinish(policy: String, message: String) : FidoRegFinishResponse {
        return fidoService.regFinish(policy, message)
    }

    suspend fun dereg(registrationHandle: String, message: String): String {
        return fidoService.dereg(registrationHandle, message)
    }

    suspend fun authInit(userIdPseudonym: String, clientId: String, policy: String, message:String ) : String {
        return fidoService.authInit(userIdPseudonym, clientId, policy, message)
    }

    /**
     * verifierSessionId defaults to null, so callers may leave it out; the null is passed straight
     * through to the service.
     */
    suspend fun authFinish(userIdPseudonym: String, clientId: String, policy: String, message:String, verifierSessionId: String? = null) : FidoAuthFinishResponse {
        return fidoService.authFinish(userIdPseudonym, clientId, policy, message, verifierSessionId)
    }

    suspend fun listFidoCredentials(protocolFamily: FidoCredentialProtocolFamily) : ListFidoCredentialsResponse {
        return fidoService.listFidoCredentials(protocolFamily)
    }

}
