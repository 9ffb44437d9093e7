package com.intuit.spc.authorization.ui.challenge.selectaccount

import java.util.Date

/**
 * Representation of an account that can be selected.
 *
 * @property userId Unique identifier to identify the user.
 * @property displayName The user-friendly display name for the user.
 * @property lastAccessedDate Date and time when the user last signed in, if known.
 * @property isCreditKarmaAccount Whether this account is a Credit Karma account.
 * */
data class Account(
    val userId: String,
    val displayName: String,
    val lastAccessedDate: Date?,
    val isCreditKarmaAccount: Boolean
)
