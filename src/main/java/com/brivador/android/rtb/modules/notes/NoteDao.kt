/*
 * Reads and deletes note rows in the local database, joining each note to its server id in mapping
 * and to its owning object in notes_mapping. Both finders share STANDARD_SELECT and turn every row
 * into a BrivaDorNote through createFromCursor.
 */
package com.brivador.android.rtb.modules.notes

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.getStringOrNull
import com.brivador.android.utils.extensions.mapCursor

object NoteDao : BaseDao<BrivaDorNote>() {

    /**
     * LEFT JOINs keep notes that have no server mapping or owner, with null joined columns; a note
     * with several notes_mapping rows comes back once per row.
     */
    private const val STANDARD_SELECT = """
        SELECT n.*, m.x_id, nm.local_tablename, nm.local_obj_id FROM notes n
            LEFT JOIN mapping m
        ON n._id = m.local_id AND m.local_tablename = 'notes'
            LEFT JOIN notes_mapping nm
        ON n._id = nm.local_notes_id
    """

    override fun findById(id: Int): BrivaDorNote? {
        // Returns null when no row has that id.
        return findByIds(setOf(id)).firstOrNull()
    }

    /**
     * Removes the note row and then its rows in both mapping tables, keyed by localId.
     */
    override fun delete(entity: BrivaDorNote) {
        execSql("DELETE FROM notes WHERE _id = ${entity.localId}")
        execSql("DELETE FROM mapping WHERE local_tablename = 'notes' AND local_id = ${entity.localId}")
        execSql("DELETE FROM notes_mapping WHERE local_notes_id = ${entity.localId}")
    }

    override val columnInsertStatement: String
        = "user_id, note, active, json_object, ctime, synchronized"

    /**
     * Ids are joined into the SQL text with ", ", so {3, 7} becomes IN (3, 7).
     */
    fun findByIds(ids: Set<Int>): List<BrivaDorNote> {
        return rawQuery("""
        $STANDARD_SELECT
     WHERE n._id IN (${ids.joinToString()})
"""
        ).mapCursor { createFromCursor(it) }
    }
    
    /**
     * Returns notes owned by flags that are unsynchronized and have non-empty text.
     */
    fun findUnsynchronizedFlagNotes(): List<BrivaDorNote> {

        return rawQuery(
            """    
$STANDARD_SELECT

    WHERE nm.local_tablename = 'flags'
    AND n.synchronized = 0
    AND n.note != ''"""
        ).mapCursor { createFromCursor(it) }
    }

    private fun createFromCursor(cursor: Cursor): BrivaDorNote {
        
        val note = BrivaDorNote(BrivaDorMobile.getContext())
        note.localId = cursor.getInt("_id")
        // A note with no mapping row has a null x_id, which becomes 0.
        note.brivadorId = cursor.getIntOrNull("x_id") ?: 0
        note.userId = cursor.getInt("user_id")
        note.note = cursor.getString("note")
        note.active = cursor.getBoolean("active")
        note.cTime = cursor.getDate("ctime")
        note.setSynchronized(cursor.getBoolean("synchronized"))

        // flagId is set only when the owning table is flags; other owners leave it untouched.
        if (cursor.getStringOrNull("local_tablename") == "flags") {
            note.flagId = cursor.getInt("local_obj_id")
        }

        return note
    }
}
