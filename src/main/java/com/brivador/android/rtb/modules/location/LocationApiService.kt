/*
 * Sends local locations to the server and stores what the server returns. pushUpLocations splits
 * the input by whether a location already has a server id, then runs pushLocations twice: a PUT
 * for known locations and a POST for new ones. It merges both results into a single result.
 * pushLocations gathers each location's linked object ids, sends the locations in batches of 50,
 * and turns each accepted item into a database record via asDbRecord before saving it. toDto and
 * asDbRecord convert between the local model and the request and response forms.
 */
package com.brivador.android.rtb.modules.location

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorApiResponse
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.FAIL_DATABASE_SAVE_CODE
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.NoInternetError
import com.brivador.android.modules.network.ServerError
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.UnknownError
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.utils.TLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object LocationApiService {

    /**
     * Used only when a batch call throws, to build a failure result that still holds the successes
     * and errors gathered so far.
     */
    val parser = ApiServiceParser<BrivaDorLocation, BrivaDorLocation>()

    /**
     * Batches run one after another. Successes and errors from every batch collect in the two
     * lists below, and any single error makes the whole result an ApiError.
     */
    suspend fun pushLocations(
        locationsForJobcodes: List<Pair<BrivaDorLocation, BrivaDorJobcode?>>,
        isUpdate: Boolean
    ): ApiServiceResult<BrivaDorLocation, BrivaDorLocation> {
        val successList = arrayListOf<SuccessResponse<BrivaDorLocation>>()
        val errorList = arrayListOf<ErrorResponse<BrivaDorLocation>>()

        // Builds a map from each location to its linked ids under the "jobcodes" key. If equal
        // locations appear twice, the later pair's entry replaces the earlier one.
        val locationJobcodeMap = locationsForJobcodes.fold(
            mutableMapOf<BrivaDorLocation, Map<String, Set<Long>>>(),
            { acc, locationWithJobcode ->
                val linkedObjects = LocationDao.objectsForLocation(locationWithJobcode.first)
                    .let { objects ->
                        locationWithJobcode.second?.let {
                            // The optional jobcode is added to the objects already linked in the
                            // database, and toSet drops duplicates. For example, linked ids 3 and
                            // 7 plus jobcode 7 give {3, 7}.
                            objects.toMutableList().apply { add(it) }
                        } ?: objects
                    }.map { it.brivadorId.toLong() }.toSet()
                acc[locationWithJobcode.first] = mapOf("jobcodes" to linkedObjects)
                acc
            }
        )

        // Order is kept, so response indexes within a batch line up with positions in that batch.
        val locationsToPush = locationsForJobcodes.map { it.first }

        // Sends at most 50 locations per request. For example, 120 locations become requests of
        // 50, 50 and 20.
        locationsToPush.chunked(50).forEach { list ->
            val requestDto = list.map { location ->
                location.toDto(locationJobcodeMap[location])
            }

            // This value only labels the call for apiCallToResult. The lambda below picks put or
            // post from isUpdate on its own.
            val method = if (isUpdate) HttpMethod.PUT else HttpMethod.POST

            val apiResult: ApiServiceResult<LocationDto, BrivaDorIdResponseDto> = try {
                apiCallToResult<LocationDto, BrivaDorIdResponseDto>(
                    endpoint = "locations",
                    method = method,
                    apiCall = {
                        if (isUpdate) {
                            RetrofitApi.locations.put(BrivaDorRequestList(requestDto)).results
                        } else {
                            RetrofitApi.locations.post(BrivaDorRequestList(requestDto)).results
                        }.locations
                    }
                )
            } catch (throwable: Throwable) {
                // A throw in any chunk returns at once, still carrying the results gathered from
                // earlier chunks, whose locations were already saved.
                return parser.parseThrowableResponse(throwable, list, errorList, successList)
            }

            apiResult.successResponses.forEach {
                // Response indexes count from the start of the current batch, not the whole input.
                val originLocationRequest = list[it.index]
                try {
                    // asDbRecord also writes the server id onto the request object. The row id
                    // returned by save is then stored as that object's localId.
                    val locationDb = it.obj.asDbRecord(originLocationRequest)
                    originLocationRequest.localId = LocationDao.save(locationDb).toInt()

                    successList.add(
                    SuccessResponse(
                        obj = locationDb,
                        code = it.code,
                        index = it.index
                    )
                ) } catch (t: Throwable) {
                    // A save failure is recorded as an error with no index, while successes from
                    // other items in the batch still stand.
                    TLog.crit("Failed to save location response from API!", t)
                    errorList.add(
                        ErrorResponse(
                            obj = originLocationRequest,
                            code = FAIL_DATABASE_SAVE_CODE,
                            message = ""
                        )
                    )
                }
            }

            // Rejected items are reported with the original local location, not a server record.
            apiResult.unsuccessfulResponses.forEach {
                errorList.add(
                    ErrorResponse(
                        obj = list[it.index],
                        code = it.code,
                        message = it.message,
                        index = it.index
                    )
                )
            }
        }

        // Both lists are empty when no locations were given, so an empty input gives ApiSuccess
        // with no requests sent.
        return if (errorList.isEmpty()) {
            ApiSuccess(successList)
        } else {
            ApiError(errorList, successList)
        }
    }

    /**
     * Runs on the IO dispatcher, so it can be called from the main thread.
     */
    suspend fun pushUpLocations(
        locationsForJobcodes: List<Pair<BrivaDorLocation, BrivaDorJobcode?>>
    ): ApiServiceResult<BrivaDorLocation, BrivaDorLocation> = withContext(Dispatchers.IO) {

        // A brivadorId above 0 means the server already knows the location and it is sent with
        // PUT. Zero or a negative id means it is new and sent with POST.
        val updateLocations = arrayListOf<Pair<BrivaDorLocation, BrivaDorJobcode?>>()
        val newLocations = arrayListOf<Pair<BrivaDorLocation, BrivaDorJobcode?>>()

        locationsForJobcodes.forEach { locationsForJobcode ->
            if (locationsForJobcode.first.brivadorId > 0) {
                updateLocations.add(locationsForJobcode)
            } else {
                newLocations.add(locationsForJobcode)
            }
        }
        // Both pushes always run, even if the update push fails. An empty group returns success
        // without a request.
        val updateLocationsResult = pushLocations(updateLocations, true)
        val newLocationsResult = pushLocations(newLocations, false)

        // failure bubbling - return failed if either failed. The result carries the objects and
        // errors of both pushes; a failed new push decides the kind of failure before an update.
        val errorResponses = updateLocationsResult.errorResponses + newLocationsResult.errorResponses
        val successResponses = updateLocationsResult.successResponses + newLocationsResult.successResponses
        return@withContext when (val failed = listOf(newLocationsResult, updateLocationsResult).firstOrNull { it.isNotSuccessful }) {
            null -> ApiSuccess(successResponses)
            is NoInternetError -> NoInternetError(errorResponses, successResponses)
            is ServerError -> ServerError(failed.errorCode, errorResponses, successResponses)
            is UnknownError -> UnknownError(errorResponses, successResponses, message = failed.message)
            else -> ApiError(errorResponses, successResponses)
        }
    }

    /**
     * Returns a new location object, not the passed one. The known record only gets its server id
     * updated in place and lends its localId, or 0 when absent.
     */
    fun LocationDto.asDbRecord(existingKnownRecord: BrivaDorLocation? = null): BrivaDorLocation {
        existingKnownRecord?.apply {
            brivadorId = this@asDbRecord.brivadorId
        }
        return BrivaDorLocation(BrivaDorMobile.getContext()).apply {
            brivadorId = this@asDbRecord.brivadorId
            localId = existingKnownRecord?.localId ?: 0
            active = this@asDbRecord.active
            addr1 = this@asDbRecord.address1
            addr2 = this@asDbRecord.address2
            city = this@asDbRecord.city
            state = this@asDbRecord.state
            zip = this@asDbRecord.zip
            country = this@asDbRecord.country
            label = this@asDbRecord.label
            notes = this@asDbRecord.notes
            latitude = this@asDbRecord.latitude
            longitude = this@asDbRecord.longitude
            googleMapsPlaceId = this@asDbRecord.placeId
            // The server's lastModified becomes mTime, and the record is marked as synchronized.
            isSynchronized = true
            mTime = this@asDbRecord.lastModified
            // Keeps the whole response object as JSON alongside the mapped fields.
            rawApiJSONObject = MoshiUtil.toJsonObject(this@asDbRecord)
        }
    }

    /**
     * A brivadorId of 0 or less is sent as null, so new locations carry no id. For example, 0
     * becomes null, while 42 stays 42.
     */
    fun BrivaDorLocation.toDto(linkedObjects: Map<String, Set<Long>>? = null) =
        LocationRequestItem(
            brivadorId = if (brivadorId <= 0) null else brivadorId,
            active = active,
            address1 = addr1,
            address2 = addr2,
            city = city,
            state = state,
            zip = zip,
            country = country,
            label = label,
            notes = notes,
            latitude = latitude,
            longitude = longitude,
            placeId = googleMapsPlaceId,
            linkedObjects = linkedObjects
        )
}
