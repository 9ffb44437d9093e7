/*
 * Holds one mapping-table row as read by MappingDao.getAll.
 */
package com.brivador.android.rtb.modules.database

class MappingObject(val id: Int, val xId: Long, val localId: Int, val tableName: String)
