package com.brivador.android.rtb.modules.database

/**
 * This interface is used for all mobile entities.
 */

interface AppEntity {
    /**
     * The local row key, which ApiMappedDao matches against the _id column.
     */
    var id: Int
}
