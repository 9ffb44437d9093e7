/*
 * Declares the Retrofit endpoints for the current user, the user list, users' connection status
 * and bulk user updates. Each one is a suspend function, so callers await the parsed response
 * inside a coroutine instead of handling a Call.
 */
package com.brivador.android.rtb.modules.users

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query
import java.util.Date

interface UserApi {

        @GET(value = "current_user")
        suspend fun currentUser(): BrivaDorResultsResponse<UsersGetResponse>

        @GET(value = "users")
        suspend fun get(
            @Query(value = "ids") ids: CommaSeparatedList<Long?>? = null,
            @Query(value = "not_ids") excludingIds: CommaSeparatedList<Long?>? = null,
            @Query(value = "group_ids") groupIds: CommaSeparatedList<Long?>? = null,
            @Query(value = "not_group_ids") notGroupIds: CommaSeparatedList<Long?>? = null,
            @Query(value = "active") active: Active? = null,
            @IsoDate @Query(value = "modified_before") modifiedBefore: Date? = null,
            @IsoDate @Query(value = "modified_since") modifiedSince: Date? = null,
            @Query(value = "supplemental_data") supplementalData: Boolean? = null,
            @Query(value = "per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
            @Query(value = "page") page: Int? = null
        ): PaginatedSupplementalDataResponse<UsersGetResponse>

        /**
         * Unlike get, the supplemental-data flag and both paging arguments are required here and
         * have no defaults.
         */
        @GET(value = "users_connection_status")
        suspend fun getInvitations(
            @Query(value = "supplemental_data") supplementalData: Boolean,
            @Query(value = "per_page") perPage: Int,
            @Query(value = "page") page: Int
        ): PaginatedSupplementalDataResponse<UserConnectionStatusResults>

        /**
         * Sends all items in one request, with the list wrapped in a BrivaDorRequestList body.
         */
        @PUT(value = "users")
        suspend fun put(@Body body: BrivaDorRequestList<UserUpdateRequestItem>): BrivaDorResultsResponse<UserUpdateResponse>
}
