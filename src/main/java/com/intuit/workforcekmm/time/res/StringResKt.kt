package com.intuit.workforcekmm.time.res

/**
 * Kotlin-native implementation of string formatting with argument replacement.
 * This function provides similar functionality to String.format but works on all Kotlin platforms.
 * 
 * @param args The arguments to be formatted into the string
 * @return The formatted string with placeholders replaced by arguments
 * 
 * Supported format specifiers:
 * - %s - String representation (works for all types)
 * - %d - Integer formatting
 * - %f - Float/Double formatting
 * - %% - Literal '%' character
 */
internal fun String.format(vararg args: Any?): String {
    // With no arguments the text is returned as is, so "%%" is not collapsed either.
    if (args.isEmpty()) return this
    
    var result = this
    var argIndex = 0
    var searchStart = 0
    
    // Stops once every argument is used, so any specifier or "%%" after that stays as written.
    // Example: "%%%s".format("a") gives "%a".
    while (argIndex < args.size) {
        val formatIndex = result.indexOf('%', searchStart)
        // A lone '%' at the very end ends processing, and any arguments not yet used are dropped.
        if (formatIndex == -1 || formatIndex + 1 >= result.length) break
        
        val formatChar = result[formatIndex + 1]
        
        // Handle escaped %% 
        if (formatChar == '%') {
            result = result.substring(0, formatIndex) + "%" + result.substring(formatIndex + 2)
            // Resumes after the inserted '%' so it is not read as the start of a new specifier.
            searchStart = formatIndex + 1
            continue
        }
        
        val arg = args[argIndex]
        // Any other letter after '%' still consumes an argument and inserts its toString().
        val replacement = when (formatChar) {
            's' -> arg?.toString() ?: "null"
            'd' -> when (arg) {
                is Int -> arg.toString()
                is Long -> arg.toString()
                is Short -> arg.toInt().toString()
                is Byte -> arg.toInt().toString()
                else -> "0"
            }
            'f' -> when (arg) {
                is Float -> arg.toString()
                is Double -> arg.toString()
                else -> "0.0"
            }
            else -> arg?.toString() ?: "null"
        }
        
        result = result.substring(0, formatIndex) + replacement + result.substring(formatIndex + 2)
        // Skips past the inserted text so a '%' inside an argument is never treated as a
        // specifier.
        searchStart = formatIndex + replacement.length
        argIndex++
    }
    
    return result
}
