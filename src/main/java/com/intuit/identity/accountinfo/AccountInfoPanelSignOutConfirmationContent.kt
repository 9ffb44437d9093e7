package com.intuit.identity.accountinfo

/**
 * Models confirmation display and content shown to users logging out of the account info panel.
 */
sealed class AccountInfoPanelSignOutConfirmationContent {
    /**
     * Default confirmation prompt content.
     */
    object Default: AccountInfoPanelSignOutConfirmationContent()

    /**
     * Specifies user sign out confirmation content.
     */
    class ConfirmationContent(val title: String? = null, val message: String): AccountInfoPanelSignOutConfirmationContent()
}
