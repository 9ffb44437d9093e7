package com.brivador.android.rtb.modules.reminders

import com.brivador.android.rtb.modules.database.ApiMappedDao

/**
 * DAO interface for reminders.
 */
interface ReminderDao : ApiMappedDao<DbReminder> {

    /** Specify the database table for this entity. */
    override val tableName: String
        get() = DbReminder.TABLE_NAME

    /**
     * Return all active reminders for user.
     */
    fun findAllActive(localUserId: Int) : List<DbReminder>

    /**
     * Return the reminder of the given type for user.
     */
    fun findByTypeAndUserId(reminderType: String, localUserId: Int) : DbReminder?

    /**
     * Returns true if any of the provided reminder types is active for the user.
     */
    fun isAnyTypeActiveForUserId(reminderTypes: Set<String>, localUserId: Int): Boolean

    /**
     * Retrieve all unsynchronized data from the data table.
     */
    fun getAllUnsynchronized(hasApiId: Boolean? = null): List<DbReminder>
}
