/*
 * Builds a one-line device description from Build.MANUFACTURER and Build.MODEL and keeps a copy as
 * a file in the app cache directory, so callers can tell when it changes. generateAndSaveIfNeeded
 * compares the new text with the cached copy and rewrites the file only when they differ,
 * reporting this through wasUpdated. deleteCache removes the file, so the next call writes it
 * again. File errors are logged, not thrown.
 */
package com.intuit.spc.authorization.handshake.internal

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.intuit.identity.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

internal object AuthorizationClientContext {

    private const val CACHE_FILE_NAME = "AuthorizationClientContext.txt"
    private const val MAX_VALUE_LENGTH = 100

    data class GenerateAndSaveResponse(
        val clientContextText: String,
        val wasUpdated: Boolean = false
    )

    fun generateAndSaveIfNeeded(androidContext: Context): GenerateAndSaveResponse {

        val clientContextDescription = generateContextDescription()

        val response = GenerateAndSaveResponse(clientContextDescription, false)

        val cachedContext = readContextCache(androidContext)

        /**
         * A missing or unreadable cache gives null, which counts as a change, so the file is
         * written and wasUpdated is true.
         */
        if (cachedContext != null &&
            response.clientContextText.compareTo(cachedContext) == 0
        ) {
            return response
        }

        writeContextCache(androidContext, response.clientContextText)

        return response.copy(wasUpdated = true)
    }

    private fun generateContextDescription(): String {

        val builder: MutableList<String> = mutableListOf()

        val manufacturerValue = sanitizeContextField(
            "Manufacturer",
            Build.MANUFACTURER
        )
        builder.add( manufacturerValue )

        val modelValue = sanitizeContextField("Model", Build.MODEL)
        builder.add( modelValue )

        // Yields text such as Manufacturer: "abc" | Model: "x1".
        return TextUtils.join(" | ",builder)
    }

    private fun sanitizeContextField(field: String, value: String): String {
        // Removing colons and pipes leaves them only as the separators added here and in
        // generateContextDescription, so a model "A:B|C" becomes Model: "ABC". The 100-character
        // cut applies to the value alone, before the field name and quotes are added.
        var sanitized = value.replace(":", "")
            .replace("|", "")

        if (sanitized.length > MAX_VALUE_LENGTH) {
            sanitized = sanitized.substring(0, MAX_VALUE_LENGTH)
        }
        return "$field: \"$sanitized\""
    }

    fun deleteCache(androidContext: Context) {

        try {

            val file = File(androidContext.cacheDir, CACHE_FILE_NAME)

            if (file.exists()) {
                file.delete()
            }
        }catch (e:Exception){
            Logger.getInstance().log(e)
        }
    }

    private fun readContextCache(androidContext: Context): String? {

        try {
            val file = File(androidContext.cacheDir, CACHE_FILE_NAME)

            if (!file.exists()) {
                return null
            }

            val stream = FileInputStream(file)

            // A file's byte length is at least the number of UTF-8 characters it decodes to, so
            // the buffer fits the whole file. The string is trimmed to the count returned by the
            // single read.
            val data = CharArray(file.length().toInt())

            val streamReader =
                InputStreamReader(stream, StandardCharsets.UTF_8)

            val count = streamReader.read(data)

            streamReader.close()

            return String(data, 0, count)
        }catch (e:Exception){
            Logger.getInstance().log(e)
        }
        return null
    }

    private fun writeContextCache(
        androidContext: Context,
        clientContextDescription: String
    ) {
        try {

            val file = File(androidContext.cacheDir, CACHE_FILE_NAME)

            // FileOutputStream truncates an existing file, so the cache holds only the latest
            // description.
            val stream = FileOutputStream(file)

            val streamWriter =
                OutputStreamWriter(stream, StandardCharsets.UTF_8)

            streamWriter.write(clientContextDescription)

            streamWriter.close()

        }catch (e:Exception){
            Logger.getInstance().log(e)
        }
    }
}
