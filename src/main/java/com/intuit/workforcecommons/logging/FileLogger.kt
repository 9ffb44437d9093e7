/*
 * Appends formatted log lines to one of two files in the app's private files directory, using the
 * pair as a size-capped rotation. Each write first picks the active file, which is the one with
 * the later in-memory creation date. It then rotates when that file is over the cap and appends a
 * single line. Creation dates live only in memory and are reseeded from last-modified times when
 * they are unset.
 */
package com.intuit.workforcecommons.logging

import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.extensions.toLegacyDate

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt

object FileLogger {

    // 15 MB max allowed log size
    const val MAX_ALLOWED_LOG_SIZE_BYTES = 1024 * 1024 * 15L
    /**
     * Cached handles; findCurrentLogFile recreates both when either one is null or missing on
     * disk.
     */
    private var logFileOne: File? = null
    private var logFileTwo: File? = null
    const val LOG_NAME_ONE = "BrivaDorMobile.log"
    const val LOG_NAME_TWO = "BrivaDorMobile2.log"
    /**
     * These dates are held in memory only; they, not the file contents, decide which file is
     * active.
     */
    private var creationDateFileOne: Date? = null
    private var creationDateFileTwo: Date? = null

    private val logFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss (ZZZ)", Locale.US).apply {
            // A fixed zone makes timestamps read the same on every device; the device's own offset
            // is added separately in logToFile.
            timeZone = java.util.TimeZone.getTimeZone("America/Boise")
        }
    }

    private fun formatTimestamp(time: Instant): String {
        // SimpleDateFormat is not thread-safe, so formatting is serialized on the object's lock.
        return synchronized(this) {
            logFormatter.format(time.toLegacyDate())
        }
    }

    fun logToFile(logMessage: LogMessage) {
        val logLevel = logMessage.level
        val logTag = logMessage.tag.toString()
        val currentFileOption = findCurrentLogFile()
        val logFile = currentFileOption ?: return // bail if we cannot find log files

        // Rotation runs after logFile was chosen, so the line carrying the truncation notice still
        // goes to the full file; the next call picks the freshly emptied one.
        val errorMessage = rotateIfNeeded() ?: ""
        val message = errorMessage + logMessage.message

        // Phone may not be in tz we want to use
        val dateText = formatTimestamp(logMessage.recordedTime)
        val tzOffset = TimeZone.currentSystemDefault().offsetAt(logMessage.recordedTime)
        // Produces "[yyyy-MM-dd HH:mm:ss (zone)][device offset][LEVEL]tag message".
        val finalMessage = "[$dateText][$tzOffset][${logLevel.name}]$logTag $message"
        // The writer is opened in append mode and closed after each line, so the line is flushed
        // before returning.
        createBufferedWriter(logFile).use { bufferedWriter ->
            bufferedWriter.append(finalMessage)
            bufferedWriter.newLine()
        }
    }

    /**
     * An existing file keeps its stored creation date and only a newly created one gets now. When
     * both files are new they share the same value, so file one becomes active.
     */
    private fun createLogFiles() {
        val now = Date()
        val fileOne = createLogFile(LOG_NAME_ONE)
        if (!fileOne.exists()) {
            fileOne.createNewFile()
            creationDateFileOne = Date(now.time)
        }
        logFileOne = fileOne
        val fileTwo = createLogFile(LOG_NAME_TWO)
        if (!fileTwo.exists()) {
            fileTwo.createNewFile()
            creationDateFileTwo = Date(now.time)
        }
        logFileTwo = fileTwo
    }

    internal fun createLogFile(fileName: String): File {
        // Log files cannot be accessed on the SD card
        return File(WorkforceApplication.appContext.filesDir, fileName)
    }

    internal fun createBufferedWriter(file: File): BufferedWriter {
        return BufferedWriter(FileWriter(file, true))
    }

    private fun findCurrentLogFile(): File? {
        if (logFileOne == null || !logFileOne!!.exists() || logFileTwo == null || !logFileTwo!!.exists()) {
            // create the files if either is missing
            createLogFiles()
        }

        if (creationDateFileOne == null) {
            // After a restart the dates are unset, so the last-modified time stands in and the
            // most recently written file becomes active.
            creationDateFileOne = Date().apply { time = logFileOne?.lastModified() ?: System.currentTimeMillis() }
        }

        if (creationDateFileTwo == null) {
            creationDateFileTwo = Date().apply { time = logFileTwo?.lastModified() ?: System.currentTimeMillis() }
        }
        // If both have the same creation date, use the first file; otherwise use the newer one.
        return if (creationDateFileOne == creationDateFileTwo) {
            logFileOne
        } else if (creationDateFileOne!!.after(creationDateFileTwo)) {
            logFileOne
        } else {
            logFileTwo
        }
    }

    /**
     * The inactive file is simply whichever cached handle is not the active one.
     */
    fun getActiveAndInactiveLogFiles(): Pair<File?, File?> {
        val activeLog = findCurrentLogFile()
        return Pair(
            activeLog,
            if (activeLog == logFileOne) logFileTwo else logFileOne)
    }

    private fun getCurrentLogFileCreationDate(currentLogFile: File): Date? {
        // Matches by file name rather than by File identity.
        return if (currentLogFile.name == logFileOne?.name) {
            creationDateFileOne
        } else {
            creationDateFileTwo
        }
    }

    private fun rotateIfNeeded(): String? {
        val currentLogFile = findCurrentLogFile() ?: return null
        val currentLogFileCreationDate = getCurrentLogFileCreationDate(currentLogFile) ?: return null
        val logFileLength = currentLogFile.length()
        // The cap is 15 × 1024 × 1024 = 15,728,640 bytes, so rotation starts at a length of
        // 15,728,641.
        return if (logFileLength > MAX_ALLOWED_LOG_SIZE_BYTES) {
            rotateLogFiles(currentLogFile)
            "Truncated logfile ${currentLogFile.name} because it is older or larger than we want: " +
                "$currentLogFileCreationDate" + " /  Log file size (in bytes): $logFileLength\n"
        } else {
            null
        }
    }

    private fun rotateLogFiles(currentLogFile: File) {
        val fileToBeOverWritten: File?
        if (currentLogFile == logFileOne) {
            // Stamping the other file as newest makes findCurrentLogFile switch to it on the next
            // call.
            creationDateFileTwo = Date()
            fileToBeOverWritten = logFileTwo
        } else {
            creationDateFileOne = Date()
            fileToBeOverWritten = logFileOne
        }
        // Deleting and then recreating the file empties it, and its previous contents are
        // discarded.
        fileToBeOverWritten?.delete()
        fileToBeOverWritten?.createNewFile()
    }

    fun getLogFileOne(): File? {
        return logFileOne
    }

    fun getLogFileTwo(): File? {
        return logFileTwo
    }
}
