/*
 * Table access object for time off requests, built on BaseDao. columnInsertStatement names the
 * stored columns and leaves out _id.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.brivador.android.rtb.modules.database.BaseDao

internal object TimeOffRequestDao : BaseDao<BrivaDorTimeOffRequest>() {
    override val columnInsertStatement: String = "user_id, jobcode_id, status, active, start_date, end_date, all_entries_locked, total_duration, json_object, ctime, mtime"

    override fun findById(id: Int): BrivaDorTimeOffRequest {
        throw NotImplementedError("This method was not necessary at time of writing")
    }

}
