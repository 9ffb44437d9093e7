package com.intuit.spc.authorization.ui.signup.viewmodel

import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction

/**
 * Stores the new account's contact data; the username becomes the email address when email is
 * the username, else the chosen one. With no chosen username, the generated one stored by sign-up
 * stays.
 */
internal fun signUpTransaction(
    viewModel: SignUpViewModel,
    shouldUseEmailAsUsername: Boolean
): SecureDataTransaction.(SecureDataTransaction) -> Unit = { transaction ->
    val signUpDataObject = viewModel.signUpDataObject
    (if (shouldUseEmailAsUsername) signUpDataObject.email else signUpDataObject.username)?.let {
        transaction.username = it
    }
    transaction.primaryEmailAddress = signUpDataObject.email
    transaction.recoveryPhoneNumber = signUpDataObject.phoneNumber
}
