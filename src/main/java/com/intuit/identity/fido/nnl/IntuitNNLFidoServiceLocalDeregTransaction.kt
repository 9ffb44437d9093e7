/*
 * Removes FIDO registration only on the device, with no server call, by deleting FIDO data and the
 * stored sign-in and FIDO prompt times in one awaited secure-data transaction.
 */
package com.intuit.identity.fido.nnl

import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.fido.FidoServiceLocalDeregTransaction
import com.intuit.spc.authorization.handshake.internal.security.deleteFidoData
import com.intuit.spc.authorization.handshake.internal.security.deleteSignInAndFidoPromptDateTimes

internal class IntuitNNLFidoServiceLocalDeregTransaction(private val identityClient: IdentityClient) : FidoServiceLocalDeregTransaction {

    override suspend fun dereg() {
        try {
            identityClient.authorizationClient.secureDataInternal.transactionAsync {
                deleteFidoData()
                deleteSignInAndFidoPromptDateTimes()
            }.await()
        } catch (e: Exception) {
            // Errors are logged and swallowed, so dereg returns normally even when storage was not
            // cleared.
            Logger.getInstance().log(e)
        }
    }
}
