/*
 * Splits SQL text on semicolons and runs each non-blank piece as its own statement.
 */
@file:JvmName("DbMigrationKt")

package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

fun SupportSQLiteDatabase.execMultipleSQL(sql: String) {
    sql.split(';').forEach {
        if(it.isNotBlank()) {
            execSQL("$it;")
        }
    }
}
