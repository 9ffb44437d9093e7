/*
 * Writes the flight recorder's log or metric history either into a new temporary text file in the
 * app cache, exposed as a content Uri through FileProvider, or into an in-memory string. The file
 * and string functions come in pairs, so a caller can try the file first and fall back to the
 * string, as the support dialog does.
 */
package com.intuit.spc.authorization.ui.signin

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun getUriForTemporaryFileWithLogHistory(context: Context, loggingAuthority: String): Uri? {
    // The prefix joins a month-day-year and hour-minute stamp; createTempFile adds a generated
    // unique part before ".txt", so two shares in the same minute still get separate files.
    val formattedDateAndTime = SimpleDateFormat("MM-dd-yyyy_hh-mm", Locale.US).format(Date())
    val logFileName = "log_3.2.43_" +
            formattedDateAndTime + "_"

    val temporaryFile = File.createTempFile(logFileName, ".txt", context.cacheDir)
    temporaryFile.deleteOnExit()
    val printWriter = PrintWriter(FileWriter(temporaryFile))
    FlightRecorder.writeLogHistoryWith(printWriter)
    // Closing flushes the writer; without it the shared file could be empty or cut short.
    printWriter.close()
    return FileProvider.getUriForFile(context, loggingAuthority, temporaryFile)
}

/**
 * Nothing touches the disk here, so this path still works when creating the temporary file fails.
 */
internal fun getLogHistoryAsString(): String {
    val stringWriter = StringWriter()
    val printWriter = PrintWriter(stringWriter)
    FlightRecorder.writeLogHistoryWith(printWriter)
    return stringWriter.toString()
}

/**
 * Same steps as the log variant, including the "log_" file name prefix, but fills the file with
 * metric history instead.
 */
internal fun getUriForTemporaryFileWithMetricHistory(activity: Context, loggingAuthority: String): Uri? {
    val formattedDateAndTime = SimpleDateFormat("MM-dd-yyyy_hh-mm", Locale.US).format(Date())
    val logFileName = "log_3.2.43_" +
            formattedDateAndTime + "_"

    val temporaryFile = File.createTempFile(logFileName, ".txt", activity.cacheDir)
    temporaryFile.deleteOnExit()
    val printWriter = PrintWriter(FileWriter(temporaryFile))
    FlightRecorder.writeMetricHistoryWith(printWriter)
    printWriter.close()
    return FileProvider.getUriForFile(activity, loggingAuthority, temporaryFile)
}

internal fun getMetricHistoryAsString(): String {
    val stringWriter = StringWriter()
    val printWriter = PrintWriter(stringWriter)
    FlightRecorder.writeMetricHistoryWith(printWriter)
    return stringWriter.toString()
}
