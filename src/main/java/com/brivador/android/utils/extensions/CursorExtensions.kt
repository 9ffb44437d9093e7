/*
 * Reads Android database cursors by column name and turns whole cursors into lists. The by-name
 * typed getters resolve their index through getIndexOrError. The boolean getters accept integer or
 * string storage. The list builders walk rows with moveToNext from the current position and close
 * the cursor through use. They hand any throwable to logDatabaseCritical, which logs it so that
 * the result becomes an empty list, the same as for a null cursor.
 */
package com.brivador.android.utils.extensions

import android.database.Cursor

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.isUnexceptionalDatabaseException
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.Date

import org.json.JSONObject

/**
 * The OrNull variants check isNull on the resolved index first, so SQL NULL becomes Kotlin null
 * instead of the type's zero value.
 */
fun Cursor.getInt(columnName: String): Int = getInt(getIndexOrError(columnName))
fun Cursor.getIntOrNull(columnName: String): Int? =
    getIndexOrError(columnName).let { index -> if (isNull(index)) null else getInt(index) }

fun Cursor.getLong(columnName: String): Long = getLong(getIndexOrError(columnName))
fun Cursor.getLongOrNull(columnName: String): Long? =
    getIndexOrError(columnName).let { index -> if (isNull(index)) null else getLong(index) }

fun Cursor.getString(columnName: String): String = getString(getIndexOrError(columnName))
fun Cursor.getStringOrNull(columnName: String): String? =
    getIndexOrError(columnName).let { index -> if (isNull(index)) null else getString(index) }

fun Cursor.getFloat(columnName: String): Float = getFloat(getIndexOrError(columnName))
fun Cursor.getFloatOrNull(columnName: String): Float? =
    getIndexOrError(columnName).let { index -> if (isNull(index)) null else getFloat(index) }

fun Cursor.getDouble(columnName: String): Double = getDouble(getIndexOrError(columnName))
fun Cursor.getDoubleOrNull(columnName: String): Double? =
    getIndexOrError(columnName).let { index -> if (isNull(index)) null else getDouble(index) }

/**
 * Reads the column as text and parses it with DateTimeHelper; the default pattern expects date, a
 * literal T, time to seconds and a numeric zone offset.
 */
fun Cursor.getDate(columnName: String, format: String = "yyyy-MM-dd'T'HH:mm:ssZ"): Date =
        DateTimeHelper.getInstance().dateFromString(getString(columnName), format)

fun Cursor.getIndexOrError(columnName: String): Int {
    val index = getColumnIndex(columnName)
    // getColumnIndex gives -1 for an unknown name. The miss is always logged as critical but only
    // throws during unit tests; otherwise -1 goes back to the caller.
    if (index < 0) {
        val errorMessage = "Unable to find the column index for the column name $columnName!"
        TLog.crit(errorMessage)
        if (BrivaDorDataHelper.isUnitTesting(BrivaDorMobile.getContext())) {
            throw IllegalArgumentException(errorMessage)
        }
    }
    return index
}

/**
 * Only the integer 1 or the strings "true" (any case) and "1" give true, while 2 or "yes" give
 * false. NULL, float and blob columns are logged as critical and give false.
 */
fun Cursor.getBoolean(columnName: String): Boolean {
    var returnValue = false
    val type = getType(getColumnIndex(columnName))
    when (type) {
        Cursor.FIELD_TYPE_INTEGER -> returnValue = getInt(columnName) == 1
        Cursor.FIELD_TYPE_STRING -> {
            val value = getString(columnName)!!
            if (value.equals("true", ignoreCase = true) || value.equals("1", ignoreCase = true)) {
                returnValue = true
            }
        }
        else -> TLog.crit("Attempting to getBoolean on column '$columnName' which has an incompatible type ($type)! Returning 'false'")
    }
    return returnValue
}

/**
 * Unlike getBoolean, a NULL column gives null rather than false. "TRUE" gives true, "0" gives
 * false, and float or blob columns give false after a critical log.
 */
fun Cursor.getBooleanOrNull(columnName: String): Boolean? {
    var returnValue: Boolean? = null
    val type = getType(getColumnIndex(columnName))
    when (type) {
        Cursor.FIELD_TYPE_STRING -> {
            val value = getStringOrNull(columnName) ?: return null
            returnValue = value.equals("true", ignoreCase = true) || value.equals("1", ignoreCase = true)
        }
        Cursor.FIELD_TYPE_INTEGER -> {
            val boolInt = getIntOrNull(columnName) ?: return null
            returnValue = boolInt == 1
        }
        Cursor.FIELD_TYPE_NULL -> { /* no-op */
        }
        else -> {
            TLog.crit("Attempting to getBoolean on column '$columnName' which has an incompatible type ($type)! Returning 'false'")
            returnValue = false
        }
    }
    return returnValue
}

// T is nullable to allow for transform functions to return null, if the transform logic desires
fun <T> Cursor?.map(transformFunction: (Map<String, Any?>) -> T): List<T> =
        logDatabaseCritical {
            // use closes the cursor after the last row and also when the transform throws; rows
            // gathered before a failure are dropped, because the catch turns the result into an
            // empty list.
            this?.use { cursor ->
                mutableListOf<T> ()
                        .apply {
                            while (moveToNext()) {
                                // Integers are stored as Long, floats narrowed to Float, text as
                                // String; blob columns are logged and left out of the map, and a
                                // repeated column name keeps the later value.
                                val map = mutableMapOf<String, Any?>().apply {
                                    for (columnIndex in 0 until cursor.columnCount) {
                                        val columnName = cursor.getColumnName(columnIndex)
                                        when (val type = getType(columnIndex)) {
                                            Cursor.FIELD_TYPE_NULL -> set(columnName, null)
                                            Cursor.FIELD_TYPE_INTEGER -> set(columnName, if (isNull(columnIndex)) null else cursor.getLong(columnIndex))
                                            Cursor.FIELD_TYPE_FLOAT -> set(columnName, if (isNull(columnIndex)) null else cursor.getFloat(columnIndex))
                                            Cursor.FIELD_TYPE_STRING -> set(columnName, if (isNull(columnIndex)) null else cursor.getString(columnIndex))
                                            else -> TLog.crit("Unsupported cursor column type encountered ($type) when parsing cursor values!")
                                        }
                                    }
                                }
                                // A null from the transform stays in the list; mapNotNull filters
                                // such entries out.
                                val item = transformFunction(map)
                                add(item)
                            }
                        }
            }
        } ?: emptyList()

fun <T : Any> Cursor?.mapNotNull(transformFunction: (Map<String, Any?>) -> T?): List<T> =
    map(transformFunction).filterNotNull()

fun <T> Cursor?.mapCursor(transformFunction: (Cursor) -> T): List<T> =
        logDatabaseCritical {
            this?.use { cursor ->
                mutableListOf<T>()
                        .apply {
                            while (moveToNext()) {
                                // The transform receives the live cursor positioned on each row,
                                // so it must not move or close it.
                                add(transformFunction(cursor))
                            }
                        }
            }
        } ?: emptyList()

/**
 * JvmName gives Java callers distinct static names that take the cursor as an ordinary parameter.
 */
@JvmName("mapNotNullOf")
fun <T : Any> mapNotNull(cursor: Cursor?, transformFunction: (Map<String, Any?>) -> T?): List<T> =
    cursor.mapNotNull(transformFunction)

@JvmName("mapCursorOf")
fun <T> mapCursor(cursor: Cursor?, block: (Cursor) -> T): List<T> = cursor.mapCursor(block)

fun <T> Cursor?.mapJSON(transformFunction: (JSONObject) -> T): List<T> =
        logDatabaseCritical {
            this?.use { cursor ->
                mutableListOf<T>()
                        .apply {
                            while (moveToNext()) {
                                val json = JSONObject()
                                for (columnIndex in 0 until cursor.columnCount) {
                                    // Every column is read with getString, so numbers arrive as
                                    // text, and a NULL column puts null, which org.json treats as
                                    // removing that key.
                                    json.put(cursor.getColumnName(columnIndex), cursor.getString(columnIndex))
                                }
                                add(transformFunction(json))
                            }
                        }
            }
        } ?: emptyList()

fun <T: Any> Cursor?.mapJSONNotNull(transformFunction: (JSONObject) -> T?): List<T> =
    mapJSON(transformFunction).filterNotNull()

/**
 * Catches any Throwable, errors included. It logs expected database exceptions at error level and
 * everything else as critical, then returns null so callers fall back to an empty list.
 */
private fun <T> logDatabaseCritical(expression: () -> T?): T? {
    return try {
        expression()
    } catch (throwable: Throwable) {
        if (throwable.isUnexceptionalDatabaseException()) {
            TLog.error(throwable)
        } else {
            TLog.crit(throwable)
        }
        null
    }
}
