package com.intuit.spc.authorization.ui.common.view.createpassword

/**
 * What a [CreatePasswordView] asks of and reports to the screen that holds it.
 */
interface CreatePasswordDelegate {

    /** The user id the password is checked against (it must not contain it). */
    fun getUserId(): String?

    /** Whether [getUserId] is an email address. */
    fun isEmailUserId(): Boolean

    /** The password changed; [isValid] tells whether it now meets the rules. */
    fun onPasswordChanged(isValid: Boolean)

    /** The keyboard's Go action with a valid password. */
    fun handleCreatePasswordEditorAction()
}
