/*
 * Fills in the caller's file, method and line by walking the current thread's stack trace. Each
 * message is passed to LocationKit's log delegate, and nothing happens when that delegate is null.
 */
package com.intuit.android.locationkit

/**
 * Frames up to the first logger frame are dropped, then frames from any file whose name contains
 * "Logger.kt" are skipped, LKLogger.kt included.
 */
internal fun getCurrentFilePath(): String {
    // If no frame's file name contains Logger.kt, dropWhile leaves an empty list and UNKNOWN_VALUE
    // is returned.
    return Thread.currentThread().stackTrace.dropWhile { it.fileName?.contains("Logger.kt") != true }.firstOrNull { it.fileName != null && !it.fileName.contains("Logger.kt") }?.fileName ?: LKLogger.UNKNOWN_VALUE
}

internal fun getCurrentMethodName(): String {
    // Unlike the file-path lookup, a frame with a null file name qualifies here, so the method can
    // come from a frame whose file is unknown.
    return Thread.currentThread().stackTrace.dropWhile { it.fileName?.contains("Logger.kt") != true }.firstOrNull { it.methodName != null && it.fileName?.contains("Logger.kt") != true }?.methodName ?: LKLogger.UNKNOWN_VALUE
}

internal fun getCurrentLineNumber(): Int {
    // Returns 0 when no frame after the logger frames has a positive line number outside them.
    return Thread.currentThread().stackTrace.dropWhile { it.fileName?.contains("Logger.kt") != true }.firstOrNull { it.lineNumber > 0 && it.fileName?.contains("Logger.kt") != true }?.lineNumber ?: 0
}

internal object LKLogger {
    const val LOGGER_FILENAME = "Logger.kt"
    const val UNKNOWN_VALUE = "Unknown"

    /**
     * The defaults are computed only when the caller omits them. The stack walk then reaches the
     * caller as the first frame outside files whose names contain Logger.kt, and a caller in such
     * a file is itself skipped.
     */
    fun logDebug(
        message: String,
        filePath: String = getCurrentFilePath(),
        methodName: String = getCurrentMethodName(),
        lineNumber: Int = getCurrentLineNumber(),
        additionalInfo: Map<String, Any>? = null,
    ) {
        LocationKit.getLogDelegate()?.logDebug(message, filePath, methodName, lineNumber, additionalInfo)
    }

    fun logInfo(
        message: String,
        filePath: String = getCurrentFilePath(),
        methodName: String = getCurrentMethodName(),
        lineNumber: Int = getCurrentLineNumber(),
        additionalInfo: Map<String, Any>? = null,
    ) {
        LocationKit.getLogDelegate()?.logInfo(message, filePath, methodName, lineNumber, additionalInfo)
    }

    fun logError(
        message: String,
        filePath: String = getCurrentFilePath(),
        methodName: String = getCurrentMethodName(),
        lineNumber: Int = getCurrentLineNumber(),
        additionalInfo: Map<String, Any>? = null,
    ) {
        LocationKit.getLogDelegate()?.logError(message, filePath, methodName, lineNumber, additionalInfo)
    }
}
