/*
 * Carries Moshi-mapped id lists for linked pay-rate rules and policy assignments, both fields also
 * marked MapToList.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList

data class LinkedObjects(
    @Json(name = "payrate_rules") @MapToList val payrateRules: List<Int>,
    @Json(name = "payrate_policy_assignments") @MapToList val payratePolicyAssignments: List<Int>
)
