/*
 * Fetches one page of the who's-working current totals report and turns it into display rows. The
 * report's supplemental users, timesheets, jobcodes, groups and geolocations are each converted by
 * their sync strategy. Each report row is then joined to its matching models by id. The result is
 * a sorted list plus the response's `more` flag, or an empty list and false if anything in the
 * call or mapping throws.
 */
package com.brivador.android.rtb.modules.whosworking

import com.google.android.gms.maps.model.LatLng
import com.brivador.android.modules.network.logRetrofitError
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestObject
import com.brivador.android.rtb.modules.syncEngine.strategies.GeolocationSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.GroupSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.JobcodeSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.TimesheetSyncStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.UserSyncStrategy

object WhosWorkingService {
    /**
     * Returns the sorted rows for the requested page, paired with whether the server reports more
     * pages after it.
     */
    suspend fun getCurrentTotals(onTheClock: Boolean, page: Int, nearbyLocation: LatLng?): Pair<List<UserCurrentTotalsModel>, Boolean> {
        try {
            val apiResponse = RetrofitApi.reports.getCurrentTotals(BrivaDorRequestObject(CurrentTotalsBody.create(onTheClock, page, nearbyLocation)))

            // If `results` is not a CurrentTotalsResponse, this cast throws, which the catch below
            // turns into an empty result.
            val result = apiResponse.results as CurrentTotalsResponse

            val users = apiResponse.supplementalData.users
            // Any supplemental collection may be absent, in which case the matching field is null
            // in every row.
            val userSyncModels = users?.let { UserSyncStrategy.toUsers(it) }

            val timesheets = apiResponse.supplementalData.timesheets
            val timesheetSyncModels = timesheets?.let { TimesheetSyncStrategy.toTimesheets(it) }

            val jobcodes = apiResponse.supplementalData.jobcodes
            val jobcodeSyncModel = jobcodes?.let { JobcodeSyncStrategy.toJobcodes(it) }

            val groups = apiResponse.supplementalData.groups
            val groupSyncModels = groups?.let { GroupSyncStrategy.toGroups(it) }

            val geolocations = apiResponse.supplementalData.geolocations
            val geolocationSyncModels = geolocations?.let {GeolocationSyncStrategy.toGeolocations(it) }

            // Each row takes the first model whose id matches. The search is linear, so the cost
            // grows with rows times models. Timesheets and jobcodes match on
            // `brivadorId.toLong()`, the others on `apiId`.
            val list = result.data.map {
                // A missing `shiftSeconds` or `daySeconds` becomes -1. For example, a row with no
                // `daySeconds` gets `dayTotalDuration = -1`.
                UserCurrentTotalsModel(
                        userModel = userSyncModels?.firstOrNull {user -> user.apiId == it.userId},
                        onTheClock = it.onTheClock,
                        geolocationsModel = geolocationSyncModels?.firstOrNull {geo -> geo.apiId == it.geolocationId},
                        timesheetModel = timesheetSyncModels?.firstOrNull {tsm -> tsm.brivadorId.toLong() == it.timesheetId},
                        jobCodeModel = jobcodeSyncModel?.firstOrNull {jcm -> jcm.brivadorId.toLong() == it.jobcodeId},
                        groupModel = groupSyncModels?.firstOrNull{group -> group.apiId == it.groupId},
                        shiftDuration = it.shiftSeconds?.toInt() ?: -1,
                        dayTotalDuration = it.daySeconds?.toInt() ?: -1,
                        geolocationsAvailable = it.geolocationsAvailable
                )
            }
            // `sorted()` uses the natural ordering of UserCurrentTotalsModel.
            return Pair(list.sorted(), apiResponse.more)
        } catch (e: Exception) {
            e.logRetrofitError()
        }
        // Reached only after an exception has been logged.
        return Pair(listOf(), false)
    }
}
