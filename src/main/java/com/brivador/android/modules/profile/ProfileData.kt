/*
 * Bundles profile state: optional time and pay sections, company name, dialog states and an
 * observable company-switch result starting as null.
 */
package com.brivador.android.modules.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class ProfileData(
    val timeData: TimeProfileData?,
    val payData: PayProfileData?,
    val companyName: String,
    val dialogStates: ProfileDialogStates,
    val switchState: MutableState<ProfileViewModel.SwitchRealmsResult?> = mutableStateOf(null)
)
