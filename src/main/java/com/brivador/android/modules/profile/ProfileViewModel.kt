package com.brivador.android.modules.profile

import com.brivador.android.utils.helpers.DbModelBuilder

/**
 * Fixed sample profile with non-null time and pay data and fresh dialog states.
 */
val TestProfileData = ProfileData(
    timeData = TimeProfileData(
        user = DbModelBuilder.user(),
        isTrial = false,
        groupName = "Test Group",
        managedGroups = "none"
    ),
    payData = PayProfileData,
    companyName = "Some company",
    dialogStates = ProfileDialogStates()
)
