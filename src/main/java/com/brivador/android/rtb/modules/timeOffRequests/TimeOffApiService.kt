/*
 * Pushes one time-off request to the server and fetches the signed-in user's time-off balances,
 * returning each outcome as an ApiServiceResult. The push uses the request's server id to choose
 * PUT or POST, and saves any supplemental data from the response. On success it stores the first
 * returned request through TimeOffRequestSyncStrategy. The balance fetch reads pages into a shared
 * list, and any thrown error becomes a failed result through the matching parser.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.syncEngine.strategies.TimeOffRequestSyncStrategy
import com.brivador.android.rtb.modules.users.UserService

object TimeOffApiService {

    /**
     * Public parser that turns a thrown exception into a failed result carrying the request being
     * pushed.
     */
    val parser: ApiServiceParser<BrivaDorTimeOffRequest, BrivaDorTimeOffRequest> by lazy {
        ApiServiceParser()
    }

    /**
     * Used only to convert balance-fetch exceptions into failed results.
     */
    private val balanceParser: ApiServiceParser<BrivaDorUserTimeoffBalance, BrivaDorUserTimeoffBalance> by lazy {
        ApiServiceParser()
    }

    suspend fun pushUpTimeOffRequest(
        timeOffRequest: BrivaDorTimeOffRequest
    ): ApiServiceResult<*, *> {
        // A request that already has a server id is updated, otherwise it is created
        val shouldPut = timeOffRequest.brivadorId.toInt() > 0
        // Any throwable, including one from DTO conversion before the network call, returns early
        // as a parsed failure for the original request.
        val response = try {
            val timeOffDto = TimeOffRequestMutateDto.fromTimeOffRequest(timeOffRequest)
            val operation = if (shouldPut) HttpMethod.PUT else HttpMethod.POST
            apiCallToResult("time_off_requests", operation) {
                val requestList = BrivaDorRequestList(listOf(timeOffDto))
                val result = if (shouldPut) {
                    RetrofitApi.timeOffRequests.put(requestList)
                } else {
                    RetrofitApi.timeOffRequests.post(requestList)
                }
                // Supplemental data is saved before the results are unpacked and cast.
                SupplementalDataSaver.save(result.supplementalData)
                (result.results as TimeOffMutateResponse).timeOffRequests
            }
        } catch (ex: Throwable) {
            return parser.parseThrowableResponse(ex, listOf(timeOffRequest))
        }
        // Only one DTO is sent, so only the first success response is saved locally, and only when
        // the call succeeded.
        if (response.isSuccessful) TimeOffRequestSyncStrategy.saveData(listOf(response.successResponses.first().obj))
        return response
    }

    suspend fun getTimeOffBalances(): ApiServiceResult<BrivaDorUserTimeoffBalance, BrivaDorUserTimeoffBalance> {
        // Filled by the page callback as each page arrives; returned only if no page throws.
        val collected = mutableListOf<BrivaDorUserTimeoffBalance>()
        try {
            val loggedInUserId = UserService.getLoggedInUser()?.apiId
                ?: throw NotSignedInException()
            // Each entry in a page's data expands to a list of balances, which is flattened into
            // collected; for example, two entries yielding 2 and 3 balances add 5.
            iterateApiResponse(
                { page ->
                    RetrofitApi.timeOffBalances.get(userIds = CommaSeparatedList(loggedInUserId), page = page)
                },
                { response ->
                    collected.addAll(
                        response.data.map { it.toTimeOffBalances() }.flatten()
                    )
                },
                "user_time_off_balances",
                0
            )
        } catch (ex: Throwable) {
            // There is no input object to attach, so the failure carries an empty list.
            return balanceParser.parseThrowableResponse(
                e = ex,
                objs = listOf()
            )
        }
        return ApiSuccess(collected.map { SuccessResponse(it) })
    }

}
