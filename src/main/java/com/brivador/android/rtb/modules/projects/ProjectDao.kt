/*
 * Lists the project ids whose jobcode assignments changed after the last downward sync of the
 * 'projects' endpoint, and names the columns used for project inserts.
 */
package com.brivador.android.rtb.modules.projects

import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.utils.extensions.mapNotNull

object ProjectDao : BaseDao<BrivaDorProject>() {

    fun findProjectsThatNeedUpdates(): List<Long> {
        // If sync_status has no matching row, the subquery yields NULL, the comparison is never
        // true, and the result is empty.
        val query = """SELECT j.project_id FROM jobcodes j
 JOIN jobcode_assignments ja ON j._id = ja.jobcode_id
 WHERE ja.mtime >
    (SELECT last_sync_time FROM sync_status
     WHERE endpoint = 'projects'
     AND direction = 'down')
 AND j.project_id > 0"""

        // A project_id that is not a Long is dropped, and ids can repeat once per changed
        // assignment.
        return mapNotNull(rawQuery(query)) { it["project_id"] as? Long }
    }

    override val columnInsertStatement =
        "ts_project_id, name, jobcode_id, description, status, start_date, due_date, completed_date, " +
                "ctime, mtime, active, json_object, synchronized"

    /**
     * Any id returns null.
     */
    override fun findById(id: Int): BrivaDorProject? = null
}
