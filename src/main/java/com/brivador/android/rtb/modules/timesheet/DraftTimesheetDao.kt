/*
 * Deactivates draft timesheets whose linked notifications were created at or before a given time,
 * using raw SQL on the notifications and draft_timesheets tables.
 */
package com.brivador.android.rtb.modules.timesheet

import android.database.Cursor
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.mapNotNull

object DraftTimesheetDao : BaseDao<BrivaDorDraftTimesheet>() {

    override val columnInsertStatement: String = "active,start_time,end_time,location_id,notification_id,mtime"

    /**
     * Lookup by id always returns null for this object.
     */
    override fun findById(id: Int): BrivaDorDraftTimesheet? = null

    /**
     * time is compared with ctime as text, so it must use ctime's string format for <= to order
     * correctly. The first column value of each row becomes a draft id.
     */
    fun deactivateOldDraftTimesheets(time: String) {
        val notificationIdsFromDraftTimesheets = rawQuery("""
            select category_table_id from notifications
               where category_table = 'draft_timesheets'
               and ctime <= '$time'
        """.trimIndent())?.mapNotNull {
            it.values.firstOrNull()
        }

        // If the query returns null, no update runs; otherwise the ids are comma-joined into the
        // IN list.
        notificationIdsFromDraftTimesheets?.apply {
            val sql = """
            update draft_timesheets 
                set active = 'false'
                where _id in (${this.joinToString()})
        """.trimIndent()
            // Iterating the cursor makes the update run
            rawQuery(sql)?.mapNotNull {
                it
            }
        }
    }
}
