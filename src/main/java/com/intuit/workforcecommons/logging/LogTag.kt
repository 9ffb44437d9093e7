/*
 * Builds a log tag from a call stack: generateLogTag takes the first frame left after
 * withoutLogOrigination, splits it into TagComponents, adds a thread label, and toString renders
 * one bracketed prefix.
 */
package com.intuit.workforcecommons.logging

import android.os.Process
import com.intuit.workforcecommons.ThreadUtil

class LogTag(
    private val threadId: String,
    val fileName: String,
    val className: String,
    val lineNumber: String,
    val methodName: String
) {

    override fun toString(): String {
        // For example, "[TID MAIN][Foo.kt:42][bar]"; className is stored but not printed.
        return "[TID $threadId][$fileName:$lineNumber][$methodName]"
    }

    data class TagComponents(
        val fileName: String,
        val className: String,
        val methodName: String,
        val lineNumber: String
    )

    companion object {
        fun generateLogTag(callStack: Array<StackTraceElement> = Thread.currentThread().stackTrace): LogTag {
            // Destructuring follows TagComponents order, which differs from the LogTag constructor
            // order.
            val (fileName, className, methodName, lineNumber) = getTagPartsFromStackTrace(callStack)
            // When ThreadUtil reports the main thread this is "MAIN"; otherwise it is the numeric
            // thread id, e.g. "12345".
            val threadId = (if (ThreadUtil.isMainThread()) "MAIN" else Process.myTid()).toString()
            return LogTag(threadId, fileName, className, lineNumber, methodName)
        }

        private fun getTagPartsFromStackTrace(stackTrace: Array<StackTraceElement>): TagComponents {
            val filteredStackTrace = stackTrace.withoutLogOrigination()
            // first() throws NoSuchElementException if filtering leaves no frames.
            val relevantCall = filteredStackTrace.first()

            val fileName = relevantCall.fileName
            val className = relevantCall.className
            // Long method names are cut to 25 characters; shorter ones pass unchanged.
            val methodName = relevantCall.methodName.take(25)
            val lineNumber = relevantCall.lineNumber.toString()

            return TagComponents(fileName, className, methodName, lineNumber)
        }
    }
}
