package com.intuit.spc.authorization.ui.signin.identifierfirst

/**
 * What kind of account identifier the user entered.
 */
enum class IdentifierType {
    USERNAME,
    USERNAME_OR_EMAIL,
    PHONE
}
