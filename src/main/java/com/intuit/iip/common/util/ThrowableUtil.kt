/*
 * Turns a throwable's printed stack trace into a string, cut to a maximum length.
 */
package com.intuit.iip.common.util

import java.io.PrintWriter
import java.io.StringWriter

private const val MAX_TRACE_SIZE: Int = 1024

@JvmOverloads
fun getStackTraceString(throwable: Throwable, maxTraceSize: Int = MAX_TRACE_SIZE): String {
    val stringWriter = StringWriter()
    throwable.printStackTrace(PrintWriter(stringWriter))
    val stackTrace = stringWriter.toString()
    // A 3000-character trace with the default 1024 returns its first 1024 characters.
    return stackTrace.substring(0, Math.min(stackTrace.length, maxTraceSize))
}
