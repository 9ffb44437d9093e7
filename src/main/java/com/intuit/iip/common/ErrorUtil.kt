package com.intuit.iip.common

/**
 * Where an error was reported, for the error metrics: [depth] counts stack frames up from the
 * function that calls these (1 = that function, 2 = its caller).
 */
object ErrorUtil {

    @JvmStatic
    fun getFileName(depth: Int): String = frame(depth)?.fileName ?: ""

    @JvmStatic
    fun getLineNumber(depth: Int): String = frame(depth)?.lineNumber?.toString() ?: ""

    private fun frame(depth: Int): StackTraceElement? {
        // [0] is frame() itself, [1] the getter, [2] the getter's caller.
        return Throwable().stackTrace.getOrNull(depth + 1)
    }
}
