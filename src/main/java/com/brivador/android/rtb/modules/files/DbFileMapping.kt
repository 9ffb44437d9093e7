/*
 * Mutable record tying a local file id to an object in a named table.
 */
package com.brivador.android.rtb.modules.files

class DbFileMapping(
    var id: Int = 0,
    var active: Boolean,
    var localFileId: Int,
    var localObjectId: Int,
    var localTableName: String,
    var isLinked: Boolean
)
