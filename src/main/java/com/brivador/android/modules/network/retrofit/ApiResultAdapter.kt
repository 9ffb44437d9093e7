/*
 * Moshi adapter that turns one response object into an ApiResult. It first reads the status fields
 * through a peeked copy of the reader, so the same object can then be parsed again in full as
 * either the success type or the error type. A code in 200..299 selects the success type and
 * anything else selects the error type. Success bodies that fail to deserialize become
 * indeterminate results instead of exceptions.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.brivador.android.utils.TLog
import java.lang.reflect.Type
import kotlin.io.use

class ApiResultAdapter(private val success: Type, private val error: Type) :
    JsonAdapter<ApiResult<Any?, Any?>>() {

    override fun fromJson(reader: JsonReader): ApiResult<Any?, Any?> {
        // The peek leaves this reader at the start of the object, so the full parse below still
        // sees every field, including the status fields.
        val (statusCode, statusMessage, statusExtra) = reader.parseStatusCodeAndMessage()

        // A missing status code comes back as 0, and a null body as 500, so both fall into the
        // error branch; for example, a code of 404 builds errorData from the error type.
        if (statusCode in 200..299) {
            // For a successful result this type will most likely have
            // the `_status_code` and `_status_message` in it, but we are ignoring it,
            // instead returning the value in the `ApiResult` object
            try {
                // Parsing uses the Moshi instance held by MoshiMoshiConverterFactory, not the one
                // passed to the factory; a null entity is only logged and still returned as
                // success data.
                val entity: Any? =
                    MoshiMoshiConverterFactory.moshi.adapter<Any?>(success).fromJson(reader)
                if (entity == null) {
                    TLog.error("Found null entity when parsing response of type '$success' for ApiResult!")
                }
                return ApiResult(
                    statusCode,
                    statusMessage,
                    statusExtra,
                    nullableSuccessData = entity
                )
            } catch (e: JsonDataException) {
                TLog.warn(
                    "Successful data of type '$success' could not be deserialized. " +
                        "This data will be returned as indeterminate. ${e.message}"
                )
                // Only JsonDataException is turned into an indeterminate result; any other
                // exception from the success adapter propagates to the caller.
                return ApiResult(
                    statusCode,
                    statusMessage,
                    statusExtra,
                    nullableIndeterminateData = BrivaDorResponseDto()
                )
            }
        } else {
            val parsedError: Any?
            if (error == NullResponseDto::class.java) {
                // This error type is never parsed from the body; the value is consumed so the
                // reader ends past this response, and a fresh instance stands in for it.
                reader.skipValue()
                parsedError = NullResponseDto()
            } else {
                parsedError =
                    MoshiMoshiConverterFactory.moshi.adapter<Any?>(error).fromJson(reader)
                if (parsedError == null) {
                    TLog.error("Found null entity when parsing response of type '$error' for ApiResult!")
                }
            }
            return ApiResult(
                statusCode,
                statusMessage,
                statusExtra,
                nullableErrorData = parsedError
            )
        }
    }

    private fun JsonReader.parseStatusCodeAndMessage(): Triple<Int, String, String> {
        // `use` closes the peeked reader when the block returns, including the early returns
        // below.
        this.peekJson().use {
            // A null body is treated as a server error
            if (it.peek().name == "NULL") {
                // The token's enum name is compared as text; a JSON null yields code 500 with an
                // empty message and extra.
                return Triple(500, "", "")
            }

            var statusCode: Int? = null
            var statusMessage: String? = null
            var statusExtra: String? = null

            it.beginObject()
            while (it.hasNext()) {
                when (it.nextName()) {
                    "_status_code" -> statusCode = it.nextInt()
                    "_status_message" -> statusMessage = it.nextString()
                    "_status_extra" -> statusExtra = it.nextString()
                    else -> it.skipValue()
                }

                // Once all three fields are seen, the rest of the peeked object is left unread,
                // because the real reader is parsed separately.
                if (statusCode != null && statusMessage != null && statusExtra != null) {
                    break
                }
            }

            if (statusCode == null) {
                TLog.crit("No '_status_code' found when processing ApiResult!")
            }
            if (statusMessage == null) {
                TLog.crit("No '_status_message' found when processing ApiResult!")
            }

            // Missing fields become 0 or an empty string; a missing `_status_extra` is not logged,
            // unlike the other two.
            return Triple(statusCode ?: 0, statusMessage ?: "", statusExtra ?: "")
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiResult<Any?, Any?>?) {
        TLog.crit("Why was this called")
    }
}
