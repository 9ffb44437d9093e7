package com.brivador.android.rtb.components

import com.brivador.android.rtb.modules.database.MappingDao

/**
 * Keeps BrivaDorObjects and the mapping table (server id <-> local row) in step: objects loaded
 * from the database get their server id from it, and saved objects get a mapping row.
 */
object BrivaDorObjectMap {

    /**
     * Sets the server id of [brivaDorObject] from its mapping row, when there is one. The id keeps
     * the type the object uses (Long or Int).
     */
    fun setBrivaDorIdMapping(brivaDorObject: BrivaDorObject<Any>) {
        val tableName = brivaDorObject.tableName ?: return
        val brivadorId = MappingDao.getBrivaDorIdForLocalId(brivaDorObject.localId, tableName) ?: return
        if (brivadorId <= 0) return
        if (brivaDorObject.brivadorId is Long) {
            brivaDorObject.setBrivadorId(brivadorId)
        } else {
            brivaDorObject.setBrivadorId(brivadorId.toInt())
        }
    }

    fun hasMappingForObject(brivaDorObject: BrivaDorObject<*>): Boolean =
        MappingDao.doesMappingExist(brivaDorObject.localId, brivaDorObject.tableName)

    /** Adds the mapping row of a saved object; an object not yet on the server maps to id 0. */
    fun insertMappingForBrivaDorObject(brivaDorObject: BrivaDorObject<*>) {
        val brivadorId = (brivaDorObject.brivadorId as? Number)?.toLong() ?: 0L
        MappingDao.insertMapping(brivaDorObject.localId, brivadorId, brivaDorObject.tableName)
    }
}
