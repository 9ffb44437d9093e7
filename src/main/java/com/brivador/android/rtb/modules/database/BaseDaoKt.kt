@file:JvmName("BaseDaoKt")

package com.brivador.android.rtb.modules.database

/**
 * Matches SQLite's long-standing default limit on bound parameters per statement; bulkSave sizes
 * its chunks from it.
 */
const val MAX_NUMBER_OF_INSERTS = 999

/**
 * In general, we throw or report the following types of exceptions from the database to any crittable.
 * This is because there is code that has bugs that can cause exceptions and malformed queries
 *
 * However, for most of these we don't care if they happen. Essentially, there are things that we should never
 * crash over (ie: a manually closed database) like if a queue had an error reading it
 *
 */
fun Throwable.isUnexceptionalDatabaseException(): Boolean {
    // An exception without a message is never treated as unexceptional.
    val errorMessage = message ?: return false
    return when (this) {
        // when trying to attempt getting a column for a cursor, if the cursor didn't return an object
        is NullPointerException -> errorMessage.contains("android.database.Cursor")
        is IllegalStateException -> {
            // thrown when the database has been manually, or otherwise, closed
            errorMessage.contains("connection pool has been closed", ignoreCase = true)
            // thrown when the database attempts to be reopened, but has been previously closed
            || errorMessage.contains("attempt to re-open an already-closed object", ignoreCase = true)
        }
        else -> {
            // attempted to get a too-large cursor window. We only have so many mb of allocated space for readonly access
            when(this::class.simpleName) {
                "CursorWindowAllocationException" -> true
                else -> false
            }
        }
    }
}
