/*
 * Describes one database table column and renders it as a column-definition fragment through
 * toString, which adds primary-key, NOT NULL and DEFAULT clauses from its flags. Each secondary
 * constructor delegates to the primary one and fills the flags it omits with false and the default
 * and variableType it omits with null. The companion holds four shared column definitions.
 */
package com.brivador.android.utils

import kotlin.reflect.KClass

/**
 * Only this primary constructor can set variableType; every secondary constructor passes null for
 * it.
 */
class BrivaDorTableColumn(
    val fieldName: String,
    val variableName: String,
    val columnType: ColumnType,
    val notNull: Boolean,
    val primaryKey: Boolean,
    val default: String?,
    val variableType: KClass<out Any>?
) {
    // Used where the field name and variable name are identical
    constructor(
        fieldName: String,
        columnType: ColumnType
    ) : this(
        fieldName, fieldName,
        columnType, false,
        false, null, null
    )

    constructor(
        fieldName: String,
        variableName: String,
        columnType: ColumnType
    ) : this(
        fieldName, variableName,
        columnType, false,
        false, null, null
    )

    constructor(
        fieldName: String,
        variableName: String,
        columnType: ColumnType,
        notNull: Boolean
    ) : this(
        fieldName, variableName,
        columnType, notNull,
        false, null, null
    )

    constructor(
        fieldName: String,
        variableName: String,
        columnType: ColumnType,
        notNull: Boolean,
        primaryKey: Boolean
    ) : this(
        fieldName, variableName,
        columnType, notNull,
        primaryKey, null, null
    )

    // Named form of the flag tables: nullable is the opposite of notNull
    constructor(
        name: String,
        tsName: String,
        type: ColumnType,
        nullable: Boolean,
        defaultValue: String? = null
    ) : this(
        name, tsName,
        type, !nullable,
        false, defaultValue, null
    )

    constructor(
        fieldName: String,
        variableName: String,
        columnType: ColumnType,
        notNull: Boolean,
        primaryKey: Boolean,
        default: String?
    ) : this(
        fieldName, variableName,
        columnType, notNull,
        primaryKey, default, null
    )


    /**
     * For localId the output is "_id", a space, columnType's toString, then " PRIMARY KEY
     * AUTOINCREMENT NOT NULL UNIQUE". A lone NOT NULL is added only when primaryKey is false, so
     * it never appears twice. The default text is appended verbatim, with no quoting here.
     */
    override fun toString(): String {
        return fieldName +
                " " +
                columnType +
                (if (primaryKey) " PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE"
                else "") +
                (if (notNull && !primaryKey) " NOT NULL"
                else "") +
                (if (default != null) " DEFAULT $default"
                else "")
    }

    companion object {
        /**
         * notNull is false here, but toString still emits NOT NULL through the primary-key clause.
         * The named primaryKey argument selects the five-argument constructor.
         */
        val localId = BrivaDorTableColumn(
            "_id", "localId",
            ColumnType.INTEGER, false, primaryKey = true
        )

        /**
         * Because this column is NOT NULL and has a default, a row inserted without this value
         * still satisfies the constraint.
         */
        val mTime = BrivaDorTableColumn(
            "mtime", "mTime",
            ColumnType.TEXT, true,
            false, escape("0000-00-00 00:00:00")
        )

        val jsonObject: BrivaDorTableColumn = BrivaDorTableColumn(
            "json_object", "rawApiJsonObject",
            ColumnType.TEXT
        )

        val synchronized = BrivaDorTableColumn(
            "synchronized", "isSynchronized",
            ColumnType.INTEGER, true
        )
    }
}
