/*
 * Uploads documents that have no server id yet, one POST per document, and writes each returned id
 * back onto its document. The first failure or exception ends the loop early, so documents sent
 * before it keep their ids and a later call only sends the rest.
 */
package com.brivador.android.rtb.modules.fileExperience.utils

import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.files.toFileCreateRequestItem

object DocumentService {

    suspend fun postFiles(files: List<BrivaDorDocument>): ApiServiceResult<*, *> {
        // Leaving out documents that already have an id lets a repeated call resume rather than
        // upload again.
        val filesToUpload = files.filter { !it.hasBrivaDorId }

        if (filesToUpload.isEmpty()) {
            return ApiSuccess<Unit, Unit>()
        }

        val results = mutableListOf<ApiServiceResult<*, *>>()
        for (file: BrivaDorDocument in filesToUpload) {
            // An unreadable document is skipped silently here and only shows up in the count check
            // at the end.
            val base64Data = file.getBase64EncodedString() ?: continue
            val fileRequest = file.toFileCreateRequestItem(base64Data, file.fileType)
            val listRequest = BrivaDorRequestList.fromSingleItem(fileRequest)
            val postResults = try {
                apiCallToResult(
                    endpoint = "files",
                    method = HttpMethod.POST
                ) {
                    RetrofitApi.files.post(listRequest).results.files.also { response ->
                        response.forEach {
                            // Each response entry writes its id onto this same document, so the
                            // last entry wins.
                            file.brivadorId = it.successData.apiId.toInt()
                        }
                    }
                }
            } catch (e: Exception) {
                // The parser receives every document meant for upload, including ones already
                // sent.
                return ApiServiceParser<Any, BrivaDorDocument>().parseThrowableResponse(e, filesToUpload)
            }

            if (postResults.isNotSuccessful) {
                val firstError = postResults.errorResponses.firstOrNull()
                // Only the first error is kept and is attributed to the current document.
                return ApiError<Any, BrivaDorDocument>(
                    errorResponses = if (firstError != null) {
                        listOf(
                            ErrorResponse(
                                obj = file,
                                code = firstError.code,
                                message = firstError.message,
                                index = firstError.index
                            )
                        )
                    } else {
                        emptyList()
                    }
                )
            }
            results.add(postResults)
        }

        // Success needs one result per document; e.g. three documents with one unreadable give two
        // results, so an ApiError with no entries is returned.
        return if (results.size == filesToUpload.size) {
            ApiSuccess<Any, BrivaDorDocument>()
        } else {
            ApiError<Any, BrivaDorDocument>(errorResponses = emptyList())
        }
    }
}
