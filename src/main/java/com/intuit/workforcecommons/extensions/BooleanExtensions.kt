/*
 * Converts Booleans to 1 or 0 for SQL and to lowercase text.
 */
package com.intuit.workforcecommons.extensions

fun Boolean.toSqlInt() = if (this) 1 else 0
fun Boolean.toLowerCaseString() = this.toString().lowercase()
