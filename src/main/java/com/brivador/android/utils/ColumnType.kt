/*
 * Three plain constants with no data or behaviour attached.
 */
package com.brivador.android.utils

enum class ColumnType {
    INTEGER,
    TEXT,
    REAL
}
