/*
 * Builds a callback that sets the recovery phone and primary email on a SecureDataTransaction, and
 * null arguments are assigned as they are.
 */
package com.intuit.identity.partnerauth

import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction

internal fun signUpTransaction(phoneNumber: String?, emailAddress: String?): (SecureDataTransaction) -> Unit = { transactionAsync ->
    transactionAsync.recoveryPhoneNumber = phoneNumber
    transactionAsync.primaryEmailAddress = emailAddress
}
