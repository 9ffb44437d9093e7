package com.brivador.android.rtb.modules.database

/**
 * This interface is used for entities that are mapped to entities on the BrivaDor API.
 */

interface ApiMappedEntity : AppEntity {
    /**
     * Nullable, unlike id. getApiIdForLocalId likewise returns Long? for this column.
     */
    var apiId : Long?
    override var id: Int
}
