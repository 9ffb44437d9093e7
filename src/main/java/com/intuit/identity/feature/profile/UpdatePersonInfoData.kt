/*
 * Holds account and profile ids with optional name and address parts, each null when omitted.
 */
package com.intuit.identity.feature.profile

data class UpdatePersonInfoData(
    val accountId: String,
    val profileId: String,
    val personName: UpdatePersonInfoPersonNameData? = null,
    val address: UpdatePersonInfoAddressData? = null
)
