/*
 * Sends local geofence configs to the server and saves what the server sends back.
 * pushUpGeofenceConfigs splits the records by brivadorId into update and create batches and runs
 * both through pushGeofenceConfigs on the IO dispatcher. That routine turns each record into a
 * request DTO, sends them in chunks of 50, and matches each response to its sent record by index.
 * It then rebuilds the record with asDbRecord and stores it through GeofenceConfigDao. Failures
 * for single records are collected into an ApiError that still carries the successes.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.FAIL_DATABASE_SAVE_CODE
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GeofenceConfigApiService {
    /**
     * Turns an exception thrown by a request into a result for the chunk that was being sent, and
     * is also handed out by getParser.
     */
    private val parser = ApiServiceParser<BrivaDorGeofenceConfig, BrivaDorGeofenceConfig>()

    /**
     * Responses and errors build up across all chunks, so the returned result covers every chunk
     * that got a reply.
     */
    private suspend fun pushGeofenceConfigs(geofenceConfigs: List<BrivaDorGeofenceConfig>, isUpdate: Boolean): ApiServiceResult<BrivaDorGeofenceConfig, BrivaDorGeofenceConfig> {
        val responses = mutableListOf<SuccessResponse<BrivaDorGeofenceConfig>>()
        val errorResponses = mutableListOf<ErrorResponse<BrivaDorGeofenceConfig>>()

        // requests are sent in chunks of 50
        geofenceConfigs.chunked(50).forEach { requestChunk ->
            val sent = requestChunk.mapNotNull { geofenceConfig ->
                geofenceConfig.toDto().let {
                    // A record whose type or typeId has no server value is logged and dropped. It
                    // gets neither a success nor an error response.
                    if (it.type == "unknown" || it.typeId == 0) {
                        TLog.crit(
                            "Unable to create a valid GeofenceConfigRequestDto to send to API. " +
                                    "Bad request with typeId of 0 and/or type \"unknown\"! " +
                                    "Here's the BrivaDorGeofenceConfig in question that caused " +
                                    "us to derive these values: $geofenceConfig"
                        )
                        null
                    } else {
                        geofenceConfig to it
                    }
                }
            }
            // dtos and sentChunk stay in step, so response index i means sentChunk[i] of the
            // filtered list. For example, if the second of three records is dropped, index 1 is
            // the third record.
            val dtos = sent.map { it.second }
            val sentChunk = sent.map { it.first }
            // A chunk with no valid DTO sends no request.
            if (dtos.isEmpty()) return@forEach

            val result = try {
                // The same isUpdate flag picks both the HTTP method passed to apiCallToResult and
                // the Retrofit call.
                apiCallToResult("geofence_configs", if (isUpdate) HttpMethod.PUT else HttpMethod.POST) {
                    (if (isUpdate) { RetrofitApi.geofenceConfigs.put(BrivaDorRequestList(dtos)) } else {RetrofitApi.geofenceConfigs.post(BrivaDorRequestList(dtos)) })
                        .results.geofenceConfigs
                }
            } catch (e: Throwable) {
                // This returns from the whole function, so chunks after the failing one are never
                // sent. Records from earlier chunks stay saved in the database but are not in this
                // result.
                return parser.parseThrowableResponse(e, sentChunk)
            }

            result.successResponses.forEach {
                val originalJobFunction = sentChunk[it.index]

                // NOTE: we got the approved record back and it should be saved to the database
                // here are the steps for this:
                // 1. convert the DTO to the database-saved model
                // 2. save to the database
                // 3. create a new success response object with this new database-ready model
                try {
                    val dataJobFunction = asDbRecord(
                        geofenceConfigApiResponse = it.obj,
                        existingKnownRecord = originalJobFunction
                    )
                    GeofenceConfigDao.save(dataJobFunction)
                    responses.add(SuccessResponse(dataJobFunction, it.code, it.index))
                } catch (e: Throwable) {
                    TLog.crit("Failed to save geofenceConfig response from API!", e)
                    // A save failure reports the original record with FAIL_DATABASE_SAVE_CODE and
                    // an empty message, and passes no index.
                    errorResponses.add(ErrorResponse(originalJobFunction, FAIL_DATABASE_SAVE_CODE, ""))
                }
            }

            result.unsuccessfulResponses.forEach {
                val originalObject = sentChunk[it.index]
                errorResponses.add(ErrorResponse(originalObject, it.code, it.message, it.index))
            }
        }
        // A single error in any chunk turns the whole result into ApiError.
        return if (errorResponses.isEmpty()) {
            ApiSuccess(
                responses = responses
            )
        } else {
            ApiError(
                errorResponses = errorResponses,
                successResponses = responses
            )
        }
    }

    suspend fun pushUpGeofenceConfigs(geofenceConfigs: List<BrivaDorGeofenceConfig>): ApiServiceResult<BrivaDorGeofenceConfig, BrivaDorGeofenceConfig> =
        withContext(Dispatchers.IO) {
            // A positive brivadorId means the server already knows the record, so it is sent with
            // PUT; 0 or less goes out with POST.
            val (toUpdate, toCreate) = geofenceConfigs.partition { it.brivadorId > 0 }

            // The updates go first, and the creates are still sent even if the updates failed.
            val updateResult = pushGeofenceConfigs(toUpdate, isUpdate = true)
            val createResult = pushGeofenceConfigs(toCreate, isUpdate = false)

            when {
                // If both batches fail, only the update result is returned. If both succeed, the
                // batch with more success objects wins, and a tie goes to createResult. For
                // example, with 3 updated and 2 created records, the result holds only the 3
                // updates, though all 5 were saved.
                updateResult.isNotSuccessful -> updateResult
                createResult.isNotSuccessful -> createResult
                else -> {
                    if (updateResult.successObjects.count() > createResult.successObjects.count()) updateResult
                    else createResult
                }
            }
        }

    /**
     * Builds a fresh record from the server response. Only localId comes from the sent record;
     * type and typeId are translated from server names and ids to local ones.
     */
    private fun asDbRecord(
        geofenceConfigApiResponse: GeofenceConfigResponseDto,
        existingKnownRecord: BrivaDorGeofenceConfig? = null
    ): BrivaDorGeofenceConfig {

        val context = BrivaDorMobile.getContext()
        val dataHelper = BrivaDorDataHelper(context)

        fun parseType(apiType: String):String {
            return dataHelper.getLocalTablenameFromTsTablename(apiType) //type local db
        }

        return BrivaDorGeofenceConfig(context).apply {
            // set Local id if we know it
            localId = existingKnownRecord?.localId ?: 0

            // general api params
            brivadorId = geofenceConfigApiResponse.brivadorId.toInt()
            active = geofenceConfigApiResponse.active
            enabled = geofenceConfigApiResponse.enabled
            loiteringDelay = geofenceConfigApiResponse.loiteringDelay
            radius = geofenceConfigApiResponse.radius

            // set synchronized status
            isSynchronized = true

            // set m_time
            mTime = geofenceConfigApiResponse.lastModified ?: Date()

            // type must be set before the next line, because the typeId lookup uses the local
            // table name.
            type = parseType(geofenceConfigApiResponse.type)
            typeId = dataHelper.getLocalIdFromTsId(type, geofenceConfigApiResponse.typeId) //type_id local db

        }
    }

    /**
     * A non-positive brivadorId becomes null, so create requests carry no server id.
     */
    private fun BrivaDorGeofenceConfig.toDto() =
        BrivaDorDbHandler.getInstance().let { dbHandler ->
            BrivaDorDataHelper(BrivaDorMobile.getContext()).let { dataHelper ->
                GeofenceConfigRequestDto(
                    brivadorId = if (brivadorId > 0) brivadorId else null,
                    active = active,
                    type = dataHelper.getTSTablenameFromLocalTablename(type),
                    typeId = dbHandler.getTsIdFromLocalId(type, typeId),
                    enabled = enabled,
                    radius = radius,
                    loiteringDelay = loiteringDelay
                )
            }
        }

    /**
     * Gives out the same parser instance this object uses for thrown requests.
     */
    fun getParser(): ApiServiceParser<BrivaDorGeofenceConfig, BrivaDorGeofenceConfig> =
        parser
}
