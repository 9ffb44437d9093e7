/*
 * Sends jobcodes to the API to create, update or delete them, and keeps the local jobcode and
 * jobcode-assignment tables in step with the server's replies. The callback entry points launch
 * work on one shared IO scope and deliver each result on the main thread; the Blocking variants
 * turn those callbacks into suspending calls. An update is a PUT through updateJobcodeInternal.
 * Its reply is rebuilt into a database record by asDbRecord and saved, and then
 * updateJobcodeAssignment creates an assignment if none is active. A delete sends the same PUT and
 * reports success without writing to the database.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.UnknownError
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object JobcodeApiService {

    /**
     * Turns exceptions thrown by API calls into results that carry the jobcode that was sent, so
     * callers always get an ApiServiceResult instead of a throw.
     */
    internal val parser = ApiServiceParser<BrivaDorJobcode, BrivaDorJobcode>()
    /**
     * Every launch below runs on this one scope. Nothing here cancels it, so a job runs on after
     * its caller goes away unless the returned Job is cancelled.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Suspends until the callback fires. With suspendCoroutine, a second resume throws
     * IllegalStateException and a missing resume leaves the caller suspended forever, so each path
     * must call the callback exactly once.
     */
    suspend fun pushJobcodeBlocking(isUpdate: Boolean, jobcode: BrivaDorJobcode): ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode> = suspendCoroutine { continuation ->
        if (isUpdate) {
            updateJobcode(
                jobcode,
            ) { continuation.resume(it) }
        } else {
            createJobcode(
                jobcode,
            ) { continuation.resume(it) }
        }
    }

    fun createJobcode(
        jobcode: BrivaDorJobcode,
        callback: (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
    ): Job {
        // Switches to the main dispatcher before calling the callback, so callers may touch UI
        // state from inside it.
        val mainCallback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit = {
            withContext(Dispatchers.Main) { callback(it) }
        }
        // Creating posts the new jobcode, saves it and creates its assignment (runCreateJobcode).
        return coroutineScope.launch {
            runCreateJobcode(jobcode, mainCallback)
        }
    }

    /**
     * Builds a new record from the reply but keeps the local row's localId and isFavorite, so a
     * save overwrites that row instead of adding a second one. For example, local row 12 plus a
     * reply with BrivaDor ID 5001 gives localId 12 and brivadorId 5001; with no local row, localId
     * is 0.
     */
    fun JobcodeResponseDto.asDbRecord(existingKnownRecord: BrivaDorJobcode? = null): BrivaDorJobcode {
        val local = existingKnownRecord ?: JobcodeDao.findByBrivaDorId(brivadorId)
        if (local != null && !local.isSynchronized)
            TLog.error("Existing database record for Jobcode with BrivaDor ID: $brivadorId is unsynchronized and may experience data loss!")
        // Also changes the passed-in or looked-up object itself, so the caller's jobcode carries
        // the server ID afterwards.
        local?.brivadorId = brivadorId
        return BrivaDorJobcode(BrivaDorMobile.getContext()).apply {
            this.localId = local?.localId ?: 0
            this.brivadorId = this@asDbRecord.brivadorId

            name = this@asDbRecord.name
            active = this@asDbRecord.active
            type = this@asDbRecord.type

            isFavorite = local?.isFavorite ?: false

            mTime = this@asDbRecord.lastModified

            setSynchronized(true)

            shortCode = this@asDbRecord.shortCode
            projectId = this@asDbRecord.projectId.toInt()
            // Unknown parent jobcodes are marked with -1
            parentId = this@asDbRecord.parentId?.takeIf { it > 0 }?.let {
                BrivaDorDbHandler.getInstance().getLocalIdFromTsId("jobcodes", it) ?: -1
            } ?: 0
            sharedWithQb = this@asDbRecord.connectWithQuickbooks ?: false
            hasChildren = this@asDbRecord.hasChildren

            isAssignedToAll = this@asDbRecord.assignedToAll

            isBillable = this@asDbRecord.billable
            billableRate = this@asDbRecord.billableRate.toInt()

            // Re-serialises the reply with the shared Moshi instance, so the stored raw JSON
            // matches what was parsed.
            rawApiJSONObject = JSONObject(
                MoshiMoshiConverterFactory.moshi.adapter(JobcodeResponseDto::class.java).toJson(this@asDbRecord)
            )
        }
    }

    /**
     * Posts one assignment for this jobcode, saves it locally and returns it as a success. API
     * errors and exceptions are returned without saving anything.
     */
    internal suspend fun createJobcodeAssignment(jobcode: BrivaDorJobcode): ApiServiceResult<*, *> {
        // We'll create the assignment with the logged-in user if it's not assigned to all
        val (loggedInUserId, loggedInUserBrivaDorId) = if (!jobcode.isAssignedToAll) {
            // A logged-in user with no apiId is sent with BrivaDor user ID 0L.
            UserService.getLoggedInUser()?.let { it.id to (it.apiId ?: 0L) } ?: run {
                // This should be impossible
                TLog.crit("No user found when creating jobcode assignment!")
                return UnknownError<Any, Any>()
            }
        } else {
            // Assigned-to-all jobcodes use user 0 for both the local and the BrivaDor user ID.
            // updateJobcodeAssignment looks them up with the same 0.
            0 to 0L
        }

        val requestBody: BrivaDorRequestList<JobcodeAssignmentItem> =
            BrivaDorRequestList.fromSingleItem(
                JobcodeAssignmentItem(
                    brivadorUserId = loggedInUserBrivaDorId,
                    brivadorJobcodeId = jobcode.brivadorId
                )
            )

        val jobcodeAssignmentResult = try {
            apiCallToResult("jobcode_assignments", HttpMethod.POST) {
                RetrofitApi.jobcodeAssignments.post(requestBody).results.jobcodeAssignments
            }
        } catch (t: Throwable) {
            // Exceptions become the parser's error result, tagged with the jobcode.
            return parser.parseThrowableResponse(t, listOf(jobcode))
        }

        if (jobcodeAssignmentResult.isNotSuccessful) {
            return jobcodeAssignmentResult
        }

        // A successful result is treated as having at least one object. The local row links the
        // local user ID to jobcode.localId, so the jobcode must already have its local ID.
        val assignment = jobcodeAssignmentResult.successObjects.first().asDbRecord(loggedInUserId, jobcode.localId)
        JobcodeAssignmentDao.save(assignment)

        // Then give the response object our internal ID for it instead of the BrivaDorId that the API sent back
        val assignmentResponse = SuccessResponse(assignment, jobcodeAssignmentResult.successResponses.first().code)

        return ApiSuccess<BrivaDorJobcodeAssignment, Any>(listOf(assignmentResponse))
    }

    /**
     * The jobcode lookup below is used only to log a warning. localId is set to 0, so no existing
     * assignment row ID is carried over.
     */
    private fun JobcodeAssignmentResponse.asDbRecord(localUserId: Int, localJobcodeId: Int): BrivaDorJobcodeAssignment =
        BrivaDorJobcodeAssignment(BrivaDorMobile.getContext()).apply {

            val local = JobcodeDao.findByBrivaDorId(this@asDbRecord.jobcodeId)
            if (local != null && !local.isSynchronized)
                TLog.error("Existing database record for Jobcode with TS ID: ${this@asDbRecord.brivadorId} is unsynchronized and may experience data loss!")

            localId = 0
            brivadorId = this@asDbRecord.brivadorId

            this.jobcodeId = localJobcodeId
            this.userId = localUserId

            active = this@asDbRecord.active

            mTime = this@asDbRecord.lastModified

            setSynchronized(true)

            rawApiJSONObject = JSONObject(
                MoshiMoshiConverterFactory.moshi
                    .adapter(JobcodeAssignmentResponse::class.java)
                    .toJson(this@asDbRecord)
            )
        }

    /**
     * Sends the jobcode to the API with a PUT request.
     *
     * On failure the callback receives the error result and null is returned;
     * on success the first success response is returned.
     */
    internal suspend fun updateJobcodeInternal(jobcode: BrivaDorJobcode, callback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit): SuccessResponse<JobcodeResponseDto>? {
        // The parent is sent by its BrivaDor ID, not its local ID, through getParentBrivaDorId.
        val requestList = BrivaDorRequestList.fromSingleItem(
            JobcodeUpdateRequestItem.fromJobcode(jobcode, getParentBrivaDorId(jobcode))
        )

        val result = try {
            apiCallToResult("jobcodes", HttpMethod.PUT) {
                RetrofitApi.jobcodes.put(requestList).results.jobcodes
            }
        } catch (throwable: Throwable) {
            callback(parser.parseThrowableResponse(throwable, listOf(jobcode)))
            return null
        }

        if (result.isNotSuccessful) {
            // Only the first error is reported, and it is tagged with the local jobcode rather
            // than the server's object.
            val errorResponse = result.unsuccessfulResponses.first()
            callback(
                ApiError(
                    listOf(
                        ErrorResponse(jobcode, errorResponse.code, errorResponse.message)
                    )
                )
            )
            return null
        }

        // On success the callback is not called here, so the caller must report the result itself.
        return result.successResponses.first()
    }

    fun updateJobcode(
        jobcode: BrivaDorJobcode,
        callback: (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
    ): Job {
        val mainCallback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit = {
            withContext(Dispatchers.Main) { callback(it) }
        }
        return coroutineScope.launch {
            // null means the error was already sent to the callback, so the job just stops.
            val response = updateJobcodeInternal(jobcode, mainCallback) ?: return@launch
            val dbRecord = response.obj.asDbRecord(jobcode)
            JobcodeDao.save(dbRecord)
            // The assignment check uses the saved record, so its localId and isAssignedToAll match
            // the reply.
            val assignmentResult = updateJobcodeAssignment(dbRecord)
            if (assignmentResult.isNotSuccessful) {
                // firstOrNull is used because a failed result may have no unsuccessful responses,
                // as with UnknownError. In that case UnknownError is reported instead.
                val errorResponse = assignmentResult.unsuccessfulResponses.firstOrNull()
                mainCallback(
                    if (errorResponse != null) ApiError(listOf(ErrorResponse(dbRecord, errorResponse.code, errorResponse.message)))
                    else UnknownError<BrivaDorJobcode, BrivaDorJobcode>()
                )
                return@launch
            }
            mainCallback(ApiSuccess(listOf(SuccessResponse(dbRecord, response.code))))
        }
    }

    internal suspend fun updateJobcodeAssignment(jobcode: BrivaDorJobcode): ApiServiceResult<*, *> {
        // User 0 for assigned-to-all jobcodes matches the 0 that createJobcodeAssignment uses for
        // the local row.
        val userId = if (jobcode.isAssignedToAll) 0 else UserService.getLoggedInUserId()
        val existingAssignment = JobcodeAssignmentDao.findByJobcodeAndUserId(jobcode.localId, userId)
        // An inactive assignment counts as missing and a new one is created. Otherwise a success
        // with code 202 is built locally and no request is sent.
        return if (existingAssignment == null || !existingAssignment.active) {
            TLog.info("No active assignment exists for jobcode: ${jobcode.localId} and user: $userId. It will be created")
            createJobcodeAssignment(jobcode)
        } else {
            TLog.debug("Active assignment already exists for jobcode: ${jobcode.localId} and user: $userId. Skipping create")
            ApiSuccess<BrivaDorJobcode, Any>(listOf(SuccessResponse(jobcode, code = 202)))
        }
    }

    /**
     * Maps the local parent ID to its BrivaDor ID. No parent, an ID of 0 or less (such as the -1
     * used for an unknown parent), or an unmapped ID all give 0L. For example, local parent 9
     * mapped to 300 gives 300.
     */
    internal fun getParentBrivaDorId(jobcode: BrivaDorJobcode): Long =
        jobcode.parentId?.takeIf { it > 0 }?.let {
            MappingDao.getBrivaDorIdForLocalId(it, "jobcodes") ?: run {
            TLog.crit("A jobcode response object had a parent BrivaDor ID ($it) we do not know about!")
            null
            }
        } ?: 0L

    suspend fun deleteJobcodeBlocking(jobcode: BrivaDorJobcode): ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode> = suspendCoroutine { continuation ->

        deleteJobcode(jobcode) { continuation.resume(it) }

    }

    /**
     * Sends the same PUT as an update, so the jobcode's fields as the caller set them decide what
     * the server changes. No local record is saved and no assignment is checked.
     */
    fun deleteJobcode(
        jobcode: BrivaDorJobcode,
        callback: (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
    ): Job {
        val mainCallback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit = {
            withContext(Dispatchers.Main) { callback(it) }
        }
        return coroutineScope.launch {
            val response = updateJobcodeInternal(jobcode, mainCallback) ?: return@launch
            // Reports the caller's jobcode object, not a record rebuilt from the reply.
            mainCallback(ApiSuccess(listOf(SuccessResponse(jobcode, response.code))))
        }
    }
}
