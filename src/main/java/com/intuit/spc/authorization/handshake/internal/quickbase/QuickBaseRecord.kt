/*
 * Keeps a record's column values in one map keyed by column id, which subclasses write and read
 * through Field and FieldGroup property delegates. fields flattens that map into sendable field
 * entries.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import kotlin.reflect.KProperty

open class QuickBaseRecord {
    /**
     * mutableMapOf keeps insertion order, so fields lists columns in the order each id was first
     * written; removing an id and setting it again moves it to the end.
     */
    private val backingFields = mutableMapOf<Int, Any?>()

    protected inner class Field<T : Any>(
        private val id: Int,
        private val transform: ((T) -> String)? = null
    ) {
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            return backingFields[id] as? T
        }

        // Values are stored already transformed when a transform is given
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            if (value != null && transform != null) {
                backingFields[id] = transform.invoke(value)
            } else {
                backingFields[id] = value
            }
        }
    }

    protected inner class FieldGroup<T : Any>(
        private vararg val idList: Int
    ) {
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): List<T?> {
            // The list always has one slot per id, with null where nothing is stored.
            return idList.map { id -> backingFields[id] as? T }
        }

        // A null list clears the group; null entries leave their slot unchanged
        operator fun setValue(thisRef: Any?, property: KProperty<*>, valueList: List<T?>?) {
            if (valueList == null) {
                idList.forEach { id ->
                    backingFields.remove(id)
                }
            } else {
                // zip stops at the shorter side, so a two-item list touches only the first two
                // ids, and items beyond the id count are dropped.
                idList.zip(valueList)
                    .filter { (_, value) -> value != null }
                    .forEach { (id, value) -> backingFields[id] = value }
            }
        }
    }

    /**
     * Null values are skipped, a QuickBaseFile keeps its filename and bytes, and any other value
     * is sent as its toString(), so Int 7 becomes "7".
     */
    val fields get() = backingFields.mapNotNull {
        when (it.value) {
            null -> null
            is QuickBaseFile -> {
                val quickBaseFile = it.value as? QuickBaseFile

                quickBaseFile?.let { quickBaseFile ->
                    QuickBaseFileField(
                        fieldId = it.key,
                        filename = quickBaseFile.filename,
                        bytes = quickBaseFile.bytes
                    )
                }
            }
            else -> QuickBaseField (
                fieldId = it.key,
                value = it.value.toString()
            )
        }
    }
}
