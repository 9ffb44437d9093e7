/*
 * Retrofit calls that approve or deny a pending out-of-band sign-in: each one PUTs a body holding
 * only the polling reference and expects no response payload.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import retrofit2.http.Body
import retrofit2.http.PUT

internal interface FactorsService {
    /**
     * With no leading slash, these paths resolve under the Retrofit base URL's own path.
     */
    @PUT("v1/oob/finalize")
    @AuthorizationRequired
    fun approve(@Body request: RemoteSignInApproveRequest): ErrorHandlingCall<Unit>

    @PUT("v1/oob/cancel")
    @AuthorizationRequired
    fun deny(@Body request: RemoteSignInDenyRequest): ErrorHandlingCall<Unit>

    data class RemoteSignInApproveRequest(
        val pollingReference: String
    )

    data class RemoteSignInDenyRequest(
        val pollingReference: String
    )
}
