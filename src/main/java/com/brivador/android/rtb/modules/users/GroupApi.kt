/*
 * Declares the Retrofit call that fetches one page of groups from the groups endpoint, narrowed by
 * optional filters, with supplemental data requested only on demand.
 */
package com.brivador.android.rtb.modules.users

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.Date

interface GroupApi {
  /**
   * Every filter defaults to null, and Retrofit drops null query values, so a bare call requests
   * all groups. Only per_page is always sent, taken from SyncOptions.syncDownItemsPerPage. The two
   * dates are sent as ISO values and can bound a modification window.
   */
  @GET(DbGroup.END_POINT_NAME)
  suspend fun get(
    @Query("ids")
    ids: CommaSeparatedList<Int>? = null,
    @Query("active")
    active: Active? = null,
    @Query("manager_ids")
    managerIds: CommaSeparatedList<Int>? = null,
    @IsoDate
    @Query("modified_before")
    modifiedBefore: Date? = null,
    @IsoDate
    @Query("modified_since")
    modifiedSince: Date? = null,
    @Query("supplemental_data")
    supplementalData: Boolean? = null,
    @Query("per_page")
    perPage: Int? = SyncOptions.syncDownItemsPerPage,
    @Query("page")
    page: Int? = null
  ): PaginatedSupplementalDataResponse<GroupsGetResponse>
}
