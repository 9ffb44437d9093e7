/*
 * Holds how the confirmation code is entered and how many characters it has.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType

data class SendOneTimePasswordResult(
    val confirmationCodeEntryType: ConfirmationCodeEntryType,
    val codeLength: Int
)
