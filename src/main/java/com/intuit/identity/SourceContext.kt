/*
 * Holds optional source location and call stack details, any of which may be null.
 */
package com.intuit.identity

class SourceContext(
    val functionName: String?,
    val fileName: String?,
    val lineNumber: Int?,
    val callStack: String?
)
