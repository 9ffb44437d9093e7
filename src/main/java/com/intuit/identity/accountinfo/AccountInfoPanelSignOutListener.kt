package com.intuit.identity.accountinfo

/**
 * What the account info panel calls when the user signs out: the panel does no sign out itself.
 * With a [signOutConfirmationContent] the panel asks first; with none it signs out at once.
 */
interface AccountInfoPanelSignOutListener {
    val signOutConfirmationContent: AccountInfoPanelSignOutConfirmationContent?
        get() = null

    fun performSignOut()
}
