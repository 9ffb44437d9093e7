package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notes.NoteDao
import com.brivador.android.rtb.modules.notes.NoteDto
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.utils.TLog

object NoteSyncStrategy : SyncStrategy {
    override val syncType: SyncableEntity
        get() = SyncableEntity.TIME_OFF_REQUEST_NOTE

    /**
     * Saves a batch of notes; a note whose user has no local record is logged and skipped, while
     * the rest are still saved.
     */
    fun saveData(noteDtos: List<NoteDto>) {
        // get local ID values for the received records, if any
        val localIds = MappingDao.getLocalIdsForBrivaDorIds(noteDtos.map { it.apiId }, "notes")
        // get user local ID values for the received records
        val userIds = TimeDatabase.userDao.getLocalIdsForApiIds(noteDtos.map { it.userApiId })

        // use the data we have to create the database objects and save them to the database
        noteDtos.map {
            BrivaDorNote(BrivaDorMobile.getContext()).apply {
                brivadorId = it.apiId.toInt()
                // Notes without a local mapping get localId 0.
                localId = localIds[it.apiId]?.toInt() ?: 0
                userId = userIds[it.userApiId] ?: run {
                    TLog.crit("Unable to find a user with API ID ${it.userApiId}")
                    // Yields null for this note only; filterNotNull drops it before the bulk save.
                    return@map null
                }
                note = it.note
                active = it.active
                cTime = it.created
                mTime = it.lastModified
            }
        }.also { NoteDao.bulkSave(it.filterNotNull()) }
    }
}
