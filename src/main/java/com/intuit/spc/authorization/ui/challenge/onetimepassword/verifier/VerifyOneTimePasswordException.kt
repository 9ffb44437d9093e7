/*
 * An exception for a failed code check that carries a title and an error action besides its
 * message and cause.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

class VerifyOneTimePasswordException(
    val title: String,
    val errorAction: VerifyOneTimePasswordErrorAction,
    errorText: String?,
    cause: Exception? = null
) : Exception(errorText, cause)
