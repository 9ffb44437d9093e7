package com.intuit.iip.common

/**
 * Where an error was reported: the source file and line of a frame above the caller.
 * [depth] 1 is the caller of getFileName/getLineNumber, 2 the one that called it, and so on.
 */
object ErrorUtil {
    fun getFileName(depth: Int): String = frame(depth)?.fileName.orEmpty()

    fun getLineNumber(depth: Int): String = frame(depth)?.lineNumber?.toString().orEmpty()

    // Frame 0 is this function and frame 1 getFileName/getLineNumber, so depth counts from there.
    private fun frame(depth: Int): StackTraceElement? = Throwable().stackTrace.getOrNull(depth + 1)
}
