/*
 * Describes one user record as the API returns it, for Moshi to build from JSON: @Json maps
 * snake_case keys onto properties, and the date and permissions fields carry annotations that pick
 * their own adapters.
 */
package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.EmptyStringToEmptyCollection
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import com.brivador.android.modules.network.retrofit.OptionalLocalDate
import java.math.BigDecimal
import java.util.Date
import kotlinx.datetime.LocalDate

/**
 * Only username and phoneNumber have defaults and may be missing from the JSON; other non-null
 * properties, such as email or lastModified, are required, so Moshi's Kotlin adapter fails the
 * whole parse if one is absent or null.
 */
data class UserResponseDto(
    @Json(name = "id") val brivadorId: Long,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    val username: String = "",
    @Json(name = "display_name") val displayName: String,
    @Json(name = "group_id") val groupId: Int,
    val active: Boolean,
    @Json(name = "submitted_to") @OptionalLocalDate val submittedTo: LocalDate?,
    @Json(name = "approved_to") @OptionalLocalDate val approvedTo: LocalDate?,
    @Json(name = "manager_of_group_ids") val managerOfGroupIds: List<Int>,
    @Json(name = "pay_rate") val payRate: BigDecimal?,
    @EmptyStringToEmptyCollection val permissions: Map<String, Boolean>,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @Json(name = "profile_image_url") val profileImageUrl: String,
    @Json(name = "client_url") val clientUrl: String,
    @Json(name = "company_name") val companyName: String,
    @Json(name = "company_id") val companyId: String?,
    val email: String,
    @Json(name = "mobile_number") val phoneNumber: String? = null,
    @OptionalIsoDate val created: Date?,
)
