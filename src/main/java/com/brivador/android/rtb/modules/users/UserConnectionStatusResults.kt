/*
 * Moshi model that reads the users_connection_status field as a list of UserInviteResponse
 * entries.
 */
package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList

data class UserConnectionStatusResults(
    @Json(name = "users_connection_status")
    @MapToList
    val userConnectionStatuses: List<UserInviteResponse>
)
