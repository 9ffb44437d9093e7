/*
 * Reads rows from the local user_pto_settings table and turns each into a BrivaDorUserPTOSetting.
 * Each lookup builds its SQL by pasting in the values, maps every cursor row through the same
 * reader and keeps only the first result, so it returns null when no row matches.
 */
package com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserPTOSetting
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import org.json.JSONObject

object UserPtoSettingDao : BaseDao<BrivaDorUserPTOSetting>() {

    /**
     * The json_object column keeps the raw API JSON, which createFromCursor parses back into
     * rawApiJSONObject.
     */
    override val columnInsertStatement: String =
        "user_id, jobcode_id, active, accrual_type, negative_balance, json_object, mtime"

    private const val STANDARD_SELECT = """
        SELECT * FROM user_pto_settings
    """

    override fun findById(id: Int): BrivaDorUserPTOSetting? =
        rawQuery("$STANDARD_SELECT WHERE _id = $id").mapCursor {
            createFromCursor(it)
        }.firstOrNull()

    /**
     * Returns the local _id of the row for one user and jobcode pair. If several rows match, the
     * first row the cursor returns wins.
     */
    fun getIdByUserIdAndJobcodeId(userId: Int, jobcodeId: Int): Int? =
        rawQuery(
            """
            SELECT _id
            FROM user_pto_settings
            WHERE user_id = $userId
            AND jobcode_id = $jobcodeId
        """.trimIndent()
        ).mapCursor {
            it.getInt("_id")
        }.firstOrNull()

    internal fun createFromCursor(cursor: Cursor): BrivaDorUserPTOSetting =
        with(cursor) {
            // Builds the setting with the application context, then copies each column by name.
            // The cursor must contain every column read here, which SELECT * provides.
            BrivaDorUserPTOSetting(BrivaDorMobile.getContext()).also {
                it.localId = getInt("_id")
                it.userId = getInt("user_id")
                it.jobcodeId = getInt("jobcode_id")
                it.active = getBoolean("active")
                it.accrualType = getString("accrual_type")
                it.negativeBalance = getBoolean("negative_balance")
                it.mTime = getDate("mtime")
                it.rawApiJSONObject = JSONObject(getString("json_object"))
            }
        }
}
