/*
 * Wraps the reminder DAO for lookups and saves, with userId defaulting to the logged-in user;
 * getCurrentReminderSetting picks which stored row applies, and isPushReminderEnabled builds on
 * that choice.
 */
package com.brivador.android.rtb.modules.reminders

import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.users.UserService

object ReminderService {

    /**
     * The default argument is evaluated on each call that omits userId.
     */
    fun getCurrentReminderSetting(
        type: String,
        userId: Int = UserService.getLoggedInUserId()
    ): DbReminder? {
        val defaultReminder = TimeDatabase.reminderDao.findByTypeAndUserId(type,0)
        val userReminder = TimeDatabase.reminderDao.findByTypeAndUserId(type, userId)
        // The user's row wins only when it is active; otherwise the row stored under user id 0
        // applies, even if it is null or inactive.
        return if (userReminder?.active == true) userReminder else defaultReminder
    }

    fun isPushReminderEnabled(
        type: String,
        userId: Int = UserService.getLoggedInUserId()
    ):Boolean {
        val reminder = getCurrentReminderSetting(type, userId)
        // A reminder with no methods yields an empty string, so push is off unless the methods
        // text contains Push.
        val methods = reminder?.distributionMethods ?: ""
        // Without any reminder setting, push is treated as enabled
        return reminder == null || (reminder.enabled && methods.contains("Push"))
    }

    fun getAllActiveUserReminders(
        userId: Int = UserService.getLoggedInUserId()
    ): List<DbReminder> {
        return TimeDatabase.reminderDao.findAllActive(userId)
    }

    fun isAnyReminderTypeActiveForUserId(
        reminderTypes: Set<String>,
        localUserId: Int = UserService.getLoggedInUserId()
    ): Boolean {
        return TimeDatabase.reminderDao.isAnyTypeActiveForUserId(reminderTypes, localUserId)
    }

    fun findByTypeAndUserId(type: String, userId: Int): DbReminder? {
        return TimeDatabase.reminderDao.findByTypeAndUserId(type, userId)
    }

    fun save(reminder: DbReminder): Long = TimeDatabase.reminderDao.save(reminder)
}
