/*
 * Creates one jobcode on the server, copies the server's answer onto the local object, saves it,
 * then creates its jobcode assignment. Data flows from a single-item POST body through
 * apiCallToResult, whose success object supplies the BrivaDor ID used for the local save.
 * Supplemental jobcodes from the same response are saved after the main one. The assignment call
 * comes last because it uses the jobcode already carrying its server ID. Each path ends by calling
 * mainCallback once, with an error or a success.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.FAIL_DATABASE_SAVE_CODE
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.UnknownError
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.logRetrofitError
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalData
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.utils.TLog

suspend fun runCreateJobcode(
    jobcode: BrivaDorJobcode,
    mainCallback: suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
) {
    val body = BrivaDorRequestList.fromSingleItem(
        JobcodeCreateRequestItem.fromJobcode(
            jobcode = jobcode,
            parentBrivaDorId = JobcodeApiService.getParentBrivaDorId(jobcode)
        )
    )

    // Assigned inside the request lambda and read only after a successful result.
    lateinit var supplementalData: SupplementalData

    val result = try {
        apiCallToResult(
            "jobcodes",
            HttpMethod.POST
        ) {
            val response = RetrofitApi.jobcodes.post(body)
            supplementalData = response.supplementalData
            response.results.jobcodes
        }
    } catch (t: Throwable) {
        // A thrown error is logged, parsed into a result for this jobcode, and ends the run before
        // anything is saved.
        t.logRetrofitError(HttpMethod.POST, "jobcodes")
        return mainCallback(
            JobcodeApiService.parser.parseThrowableResponse(t, listOf(jobcode))
        )
    }

    if (result.isNotSuccessful) {
        // Only the first unsuccessful response is reported, keeping its code and message but
        // attaching the local jobcode.
        result.unsuccessfulResponses.first().apply {
            mainCallback(
                ApiError(
                    listOf(ErrorResponse(
                        obj = jobcode,
                        code = code,
                        message = message
                    ))
                )
            )
        }

        return
    }

    // Only the first success object is used, since the body held a single item.
    result.successObjects.first().let { dto ->
        jobcode.apply {
            brivadorId = dto.brivadorId
            setSynchronized(true)
            // Reusing an existing row's localId makes the save update that row; 0 when none has
            // this BrivaDor ID.
            localId = JobcodeDao.findByBrivaDorId(brivadorId)?.localId ?: 0
        }
    }

    // A failed save reports FAIL_DATABASE_SAVE_CODE with an empty message and skips the
    // supplemental saves and the assignment.
    try {
        JobcodeDao.save(jobcode)
    } catch (t: Throwable) {
        TLog.crit("Failed to save jobcode with BrivaDor ID: ${jobcode.brivadorId}")
        return mainCallback(ApiError(listOf(ErrorResponse(
            obj = jobcode,
            code = FAIL_DATABASE_SAVE_CODE,
            message = ""
        ))))
    }

    // Save all jobcodes from supplementalData.jobcodes
    supplementalData.jobcodes.orEmpty().forEach {
        // Each supplemental jobcode is saved on its own; a failure is only logged and does not
        // change the result.
        try {
            JobcodeDao.save(with(JobcodeApiService) { it.asDbRecord() })
        } catch (t: Throwable) {
            TLog.error("Failed to update supplemental jobcode with BrivaDor ID: ${it.brivadorId}!", t)
        }
    }

    // Create the jobcode assignment for the new jobcode
    JobcodeApiService.createJobcodeAssignment(jobcode).takeIf { it.isNotSuccessful }?.let { apiServiceResult ->
        // there's been an error - use that error's message to initialize an `UnknownError()`
        return mainCallback(
            UnknownError(message = apiServiceResult.errorResponses.firstOrNull()?.message)
        )
    }

    // Success reports the updated jobcode with the code of the first success response from the
    // POST.
    mainCallback(
        ApiSuccess(
            listOf(SuccessResponse(obj = jobcode, code = result.successResponses.first().code))
        )
    )
}
