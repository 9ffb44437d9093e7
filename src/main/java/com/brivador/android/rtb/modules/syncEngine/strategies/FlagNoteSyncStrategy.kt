/*
 * Pushes locally unsynchronized flag notes to the server in batches of 50 and writes the server's
 * replies back into the local note table. syncUp loads the pending notes and converts each one
 * with toApiRequestItem, which swaps local flag and user IDs for server IDs. It then posts each
 * batch and handles the error, indeterminate and success responses separately. saveData turns
 * response DTOs into notes with local references and can also be called on its own, in which case
 * it looks up existing note IDs through MappingDao.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagNoteRequestItem
import com.brivador.android.rtb.modules.flags.FlagNoteResponseDto
import com.brivador.android.rtb.modules.notes.NoteDao
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import org.json.JSONObject

object FlagNoteSyncStrategy: SyncUpStrategy {

    override val syncType = SyncableEntity.FLAG_NOTES

    const val endpoint = "flag_notes"

    override suspend fun syncUp(): StrategyResult {
        var syncedCount = 0

        val allFlagNotes = NoteDao.findUnsynchronizedFlagNotes()
        val numberOfFlagNotesToSync = allFlagNotes.size
        // With nothing pending, it returns a default result without starting the workflow or
        // making any network call.
        if (allFlagNotes.isEmpty()) {
            return StrategyResult()
        } else {
            WLog.info("Found $numberOfFlagNotesToSync FlagNote(s) to sync")
            // The workflow is given the total count once, before any batch is posted.
            SyncCoordinator.startSyncWorkflowIfAppropriate(this, numberOfFlagNotesToSync)
        }

        // For example, 120 notes become batches of 50, 50 and 20, each sent as one POST. A
        // response's index is a position within its batch, which is why every lookup below goes
        // through chunkOfFlagNoteObjects.
        allFlagNotes.chunked(50).forEach { chunkOfFlagNoteObjects ->

            val dataToPost = chunkOfFlagNoteObjects.map { (it.toApiRequestItem()) }
            val request = BrivaDorRequestList(dataToPost)
            val apiCallResult = apiCallToResult(
                endpoint,
                HttpMethod.POST,
            ) {
                val response = RetrofitApi.flagNotes.post(request)
                response.results.flagNotes
            }

            // A rejected note is reported to the workflow and deleted locally, so it is not sent
            // again.
            apiCallResult.errorResponses.forEach {
                WLog.crit("Received error response ${it.code} while creating a Flag Note. Deleting the Flag Note locally. ${it.obj}")
                val note = chunkOfFlagNoteObjects[it.index]
                SyncWorkflow.chunkFailed("error code: ${it.code} " + "id: ${note.localId}")
                NoteDao.delete(note)
            }

            // Indeterminate notes are kept but flagged as synchronized and saved, so they are not
            // treated as pending again.
            apiCallResult.indeterminateResponses.map {
                WLog.crit("Found indeterminate response with status code ${it.code}! Marking it as synced regardless.")
                chunkOfFlagNoteObjects[it.index]
            }.forEach {
                it.isSynchronized = true
                NoteDao.save(it)
            }

            // This maps each server BrivaDor ID to the local ID of the note that was sent, so
            // saveData writes over the existing row instead of looking the ID up. If two entries
            // share a BrivaDor ID, the last one wins.
            val syncedNoteIdsToLocalIds = apiCallResult.successResponses.associate {
                // This cast assumes every success object is a FlagNoteResponseDto; anything else
                // throws ClassCastException.
                val apiObject = it.obj as FlagNoteResponseDto
                Pair(apiObject.brivadorId.toLong(), chunkOfFlagNoteObjects[it.index].localId)
            }

            // This counts distinct server IDs, so three successes where two share an ID add only
            // 2.
            syncedCount += syncedNoteIdsToLocalIds.size

            // Passing the map explicitly skips saveData's default MappingDao lookup.
            saveData(apiCallResult.successObjects, syncedNoteIdsToLocalIds)
        }

        return StrategyResult(
            recordsSynced = syncedCount
        )
    }

    /**
     * Builds the request item for one note: it requires flagId, userId, note and active to be set,
     * then resolves the flag through DbHelper's "flags" table and the user through userDao. A
     * missing value throws NullPointerException, and a missing mapping throws
     * EntityNotFoundException.
     */
    private fun BrivaDorNote.toApiRequestItem(): FlagNoteRequestItem {

        val flagId = this.flagId ?: throw NullPointerException(
            "Note's 'flagId' field was not set prior to converting it to an API request! " +
                    "Local ID: $localId"
        )
        val userId = this.userId ?: throw NullPointerException(
            "Note's 'userId' field was not set prior to converting it to an API request! " +
                    "Local ID: $localId"
        )
        val note = this.note ?: throw NullPointerException(
            "Note's 'note' field was not set prior to converting it to an API request! " +
                    "Local ID: $localId"
        )
        val active = this.active ?: throw NullPointerException(
            "Note's 'active' field was not set prior to converting it to an API request! " +
                    "Local ID: $localId"
        )

        val flagBrivaDorId = DbHelper.getBrivaDorIdForLocalId(flagId, "flags")
            ?: throw EntityNotFoundException("No Flag BrivaDor ID found for Local ID $flagId!")

        val userApiId = TimeDatabase.userDao.getApiIdForLocalId(userId)
            ?: throw EntityNotFoundException("No User BrivaDor ID found for Local ID $userId!")

        // The user's API ID is narrowed to Int for the request item.
        return FlagNoteRequestItem(flagBrivaDorId, userApiId.toInt(), active, note)
    }

    /**
     * Saves server flag notes as local notes. The default map is built only when the caller omits
     * it, by looking up existing local note IDs for the response IDs in "notes". User and flag IDs
     * are resolved in one batch lookup each rather than once per note.
     */
    fun saveData(
        flagNotes: List<FlagNoteResponseDto>,
        noteBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao
            .getLocalIdsForBrivaDorIds(flagNotes.map { it.brivadorId.toLong() }, "notes")
    ) {
        val usersDao = TimeDatabase.userDao

        val userBrivaDorIds = flagNotes.map { it.userId.toLong() }
        val localIdsForUserBrivaDorIds = usersDao.getLocalIdsForApiIds(userBrivaDorIds)

        val flagBrivaDorIds = flagNotes.map { it.flagId.toLong() }
        val mapOfFlagIds = MappingDao.getLocalIdsForBrivaDorIds(flagBrivaDorIds, "flags")

        // Notes whose user or flag can't be mapped to a local ID are skipped
        flagNotes.mapNotNull {
            val brivaDorNote = BrivaDorNote(BrivaDorMobile.getContext())

            // localId
            brivaDorNote.localId = noteBrivaDorIdsToLocalIds[it.brivadorId.toLong()] ?: 0

            // userId
            localIdsForUserBrivaDorIds[it.userId.toLong()].let { userLocalId ->
                if (userLocalId == null) {
                    WLog.crit("Unable to find local User ID for BrivaDor ID: " +
                            "${it.userId} while syncing Flag Note with BrivaDor ID: ${it.brivadorId}!")
                    // Dropping this note skips only it; the other notes are still saved.
                    return@mapNotNull null
                } else {
                    brivaDorNote.userId = userLocalId
                }
            }

            // brivadorId
            brivaDorNote.brivadorId = it.brivadorId

            // flagId
            mapOfFlagIds[it.flagId.toLong()].let { flagId ->
                if (flagId == null) {
                    WLog.crit("Unable to find local Flag ID for BrivaDor ID: " +
                            "${it.flagId} while syncing Flag Note with BrivaDor ID: ${it.brivadorId}!")
                    // As with a missing user, a missing flag mapping skips only this note.
                    return@mapNotNull null
                } else {
                    brivaDorNote.flagId = flagId
                }
            }

            // active
            brivaDorNote.active = it.active

            // note
            brivaDorNote.note = it.note

            // synchronized
            brivaDorNote.isSynchronized = true

            // cTime
            brivaDorNote.cTime = it.created

            // mTime
            brivaDorNote.mTime = it.lastModified

            // rawApiJSONObject
            brivaDorNote.rawApiJSONObject = JSONObject(
                MoshiMoshiConverterFactory
                    .moshi
                    .adapter(FlagNoteResponseDto::class.java)
                    .toJson(it)
            )
            // The built note is returned from mapNotNull, and each kept note is saved one at a
            // time.
            brivaDorNote
        }.forEach { NoteDao.save(it) }
    }
}
