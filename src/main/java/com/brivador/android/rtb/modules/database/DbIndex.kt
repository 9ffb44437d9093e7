package com.brivador.android.rtb.modules.database

/**
 * A row of a `PRAGMA index_list` query: the index name and whether the index is unique.
 */
data class DbIndex(
    val name: String,
    val unique: Boolean)
