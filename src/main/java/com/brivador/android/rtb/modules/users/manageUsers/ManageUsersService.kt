package com.brivador.android.rtb.modules.users.manageUsers

import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.users.UserConnectionStatusResults
import com.brivador.android.rtb.modules.users.UserInviteResponse
import com.brivador.android.utils.TLog

object ManageUsersService {
    /**
     * Fetch paginated invitations (aka UserConnectionStatuses).
     * @param page The page to fetch
     * @return Pair of list of invitations for that page, and whether there are more results available
     */
    suspend fun fetchInvitationPage(page: Int): Pair<List<UserInviteResponse>, Boolean> {
        TLog.info("Fetching page $page of invitations...")

        val response = try {
            // Each call requests up to 1000 invitations for the given page.
            RetrofitApi.users.getInvitations(
                supplementalData = true,
                perPage = 1000,
                page = page
            )
        } catch (e: Exception) {
            TLog.error("Failed to get or parse invitations!", e)
            // A request or parse failure is passed on to the caller rather than read as a last,
            // empty page.
            throw e
        }

        try {
            // A response of an unexpected type fails the cast here and gets an empty, final
            // result.
            val pageResponse = response as PaginatedSupplementalDataResponse
            val invites = (pageResponse.results as UserConnectionStatusResults).userConnectionStatuses
            val hasMore = pageResponse.more

            return invites to hasMore
        } catch (ex: Exception) {
            TLog.error("Failed to get or parse invitations!", ex)
            return emptyList<UserInviteResponse>() to false
        }
    }
}
