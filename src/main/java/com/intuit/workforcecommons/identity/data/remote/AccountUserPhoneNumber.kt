/*
 * Holds a phone number with an optional phone type and status.
 */
package com.intuit.workforcecommons.identity.data.remote

import com.intuit.uxfabric.context.interfaces.IContextDelegate

data class AccountUserPhoneNumber(
    val type: IContextDelegate.UserInfo.PhoneType?,
    val phoneNumber: String,
    val status: String?
)
