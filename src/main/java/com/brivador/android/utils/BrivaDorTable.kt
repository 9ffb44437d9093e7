/*
 * Maps objects of clazz to and from rows of a SQLite table described by columns, with each column
 * linking a database field name to a Java field name. Reflection finds each Java field by
 * searching clazz and its superclasses. hydrate copies a record map into an object, while
 * getValuesInsertStatement and getContentValues read an object back out. Both write paths and
 * columnInsert skip primary-key columns and keep list order, so column names and values line up.
 */
package com.brivador.android.utils

import android.content.ContentValues
import org.json.JSONObject
import java.lang.reflect.Field
import java.util.Date

class BrivaDorTable(
        val tableName: String,
        val clazz: Class<*>,
        val columns: List<BrivaDorTableColumn>) {

    /**
     * @return A CREATE TABLE statement for the table. Suitable for use by SQLiteDatabase.execSQL().
     */
    val createTableStatement: String
        get() = "CREATE TABLE $tableName (${columns.joinToString(separator = ",")});"

    /**
     * @return A string to insert values into a table. Suitable for use in an INSERT table SQL statement.
     */
    val columnInsert: String
        get() = columns.filterNot {
            // Dropping primary keys here, as both write methods also do, keeps this name list
            // aligned position by position with the values from getValuesInsertStatement.
            it.primaryKey
        }.joinToString(separator = ",") {
            it.fieldName
        }

    /**
     * Collects declared fields, private ones included, of clazz first and then of each superclass,
     * so a subclass field wins any name match made with first.
     */
    private fun getAllFields(): List<Field> {
        val fields = ArrayList<Field>()
        fields.addAll(clazz.declaredFields)
        var clazz: Class<*>? = clazz.superclass
        while (clazz != null) {
            fields.addAll(clazz.declaredFields)
            clazz = clazz.superclass
        }
        return fields
    }

    /**
     * Hydrate an entity from the database
     * @param o  Populate this object from the database
     * @param record The database record
     */
    fun hydrate(o: Any, record: Map<String, *>) {
        for (col in columns) {
            // first throws NoSuchElementException when no field has the column's variableName.
            val f = getAllFields().first { field -> field.name == col.variableName }
            f.isAccessible = true
            when(f.type) {
                // A missing value, or a null from toDate, gives the current time.
                Date::class.java -> f.set(o, record[col.fieldName]?.toString()?.toDate() ?: Date())
                // Parsing goes through toString, so "42" or 42 gives 42, while "4.2" or a missing
                // value gives 0.
                Integer::class.java, Integer.TYPE -> f.set(o, record[col.fieldName]?.toString()?.toIntOrNull() ?: 0)
                java.lang.Long::class.java, java.lang.Long.TYPE -> f.set(o, record[col.fieldName]?.toString()?.toLongOrNull() ?: 0L)
                // The record value is assigned without conversion, and a missing value becomes the
                // empty string.
                String::class.java -> f.set(o, record[col.fieldName] ?: "" )
                java.lang.Double::class.java, java.lang.Double.TYPE -> f.set(o, record[col.fieldName]?.toString()?.toDoubleOrNull() ?: 0.0)
                java.lang.Float::class.java, java.lang.Float.TYPE -> f.set(o, record[col.fieldName]?.toString()?.toFloatOrNull() ?: 0.0f)
                java.lang.Boolean::class.java, java.lang.Boolean.TYPE -> {
                    if (col.columnType === ColumnType.INTEGER) {
                        // Only a value parsing to exactly 1 is true: "1" gives true, while "2" or
                        // a missing value gives false.
                        f.set(o, record[col.fieldName]?.toString()?.toIntOrNull() == 1 )
                    } else {
                        // toBoolean is true only for "true" in any letter case.
                        f.set(o, record[col.fieldName]?.toString()?.toBoolean() ?: false )
                    }
                }
                JSONObject::class.java -> f.set(o, JSONObject(record[col.fieldName]?.toString() ?: ""))
                else -> {
                    // The field keeps its current value and the loop moves on to the next column.
                    TLog.error("ERROR in hydrate, unsupported variable type " + f.type + " for " + f.name)
                }
            }
        }
    }

    /**
     * Values are joined with the default ", " separator, in the same order as columnInsert.
     */
    fun getValuesInsertStatement(o: Any): String {
        return columns.filterNot {
            it.primaryKey
        }.joinToString{
            val f = getAllFields().first { field -> field.name == it.variableName }
            f.isAccessible = true
            when (f.get(o)){
                // Null becomes the bare word NULL and is not passed to escape.
                null -> {
                    "NULL"
                }
                is Date -> escape((f.get(o) as Date).toISO861Format())
                is Int, is String, is Double, is Float, is Long, is JSONObject -> escape(f.get(o).toString())
                is Boolean -> {
                    // As in hydrate, INTEGER columns store true as 1 and false as 0, and other
                    // column types get "true" or "false".
                    if (it.columnType == ColumnType.INTEGER) {
                        escape(if (f.get(o) as Boolean) "1" else "0")
                    } else {
                        escape(f.get(o).toString())
                    }
                }
                else -> {
                    escape("error, unknownType")
                }
            }
        }
    }

    fun getContentValues(o: Any): ContentValues {
        val cv = ContentValues()

        for (col in columns) {
            if (!col.primaryKey) {
                // Unlike hydrate, a missing field throws IllegalArgumentException naming the
                // variable and the entity type.
                val f = getAllFields().firstOrNull { field -> field.name == col.variableName } ?: throw IllegalArgumentException("Could not find a variable named ${col.variableName} in entity of type ${o::class.simpleName}")
                f.isAccessible = true
                val value = f.get(o)
                // A null field adds no key, so that column is absent from the result.
                if (value != null) {
                    when (value) {
                        is Date -> cv.put(col.fieldName, value.toISO861Format())
                        is Int -> cv.put(col.fieldName, value)
                        is String -> cv.put(col.fieldName, value)
                        is Double -> cv.put(col.fieldName, value)
                        is Float -> cv.put(col.fieldName, value)
                        is Boolean -> {
                            if (col.columnType === ColumnType.INTEGER) {
                                cv.put(col.fieldName, if (value) 1 else 0)
                            } else {
                                cv.put(col.fieldName, value.toString())
                            }
                        }
                        is JSONObject -> cv.put(col.fieldName, value.toString())
                        is Enum<*> -> cv.put(col.fieldName, value.name)
                        else -> {
                            // Values of other types are logged and left out of the result.
                            TLog.error("ERROR in prepForUpsert, unsupported variable type " + f.type + " for " + f.name)
                        }
                    }
                }
            }
        }

        return cv
    }
}
