/*
 * Immutable panel display data in which only primaryText is required.
 */
package com.intuit.identity.accountinfo.model

data class AccountInfoPanel(
    val avatarInitial: String?,
    val primaryText: String,
    val secondaryText: String?
)
