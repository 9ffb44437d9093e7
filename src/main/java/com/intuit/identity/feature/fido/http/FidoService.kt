/*
 * Contract for the FIDO HTTP calls that FidoFeature forwards to, with OkHttpFidoService as the
 * implementation it builds. Registration and authentication each come as an init call and a finish
 * call, both taking policy and message strings.
 */
package com.intuit.identity.feature.fido.http

import com.intuit.identity.feature.fido.FidoAuthFinishResponse
import com.intuit.identity.feature.fido.FidoRegFinishResponse

interface FidoService {
    suspend fun regInit(policy: String, message: String) : String
    suspend fun regFinish(policy: String, message: String) : FidoRegFinishResponse
    suspend fun dereg(registrationHandle: String, message: String): String
    suspend fun authInit(userIdPseudonym:String, clientId: String, policy: String, message: String): String
    /**
     * verifierSessionId may be null; FidoFeature passes null when its caller omits the argument.
     */
    suspend fun authFinish(userIdPseudonym:String, clientId: String, policy: String, message: String, verifierSessionId: String?) : FidoAuthFinishResponse
    suspend fun listFidoCredentials(protocolFamily: FidoCredentialProtocolFamily) : ListFidoCredentialsResponse
}
