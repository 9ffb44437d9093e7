/*
 * Counts how many distinct calendar days an event under a string key has occurred on. The count
 * and the last counted instant are kept in the default preferences.
 */
package com.intuit.workforcecommons.util

import androidx.core.content.edit
import com.intuit.workforcecommons.getDefaultPrefs
import com.intuit.workforcecommons.getInstant
import com.intuit.workforcecommons.putInstant
import com.intuit.workforcecommons.extensions.toLocalDate
import kotlinx.datetime.Instant

object DistinctDayCounter {

    fun countDistinctDay(key: String) {
        val lastDateKey = "distinct_day_count-$key-last_counted"
        val lastDate = getDefaultPrefs().getInstant(lastDateKey, Instant.DISTANT_PAST)
        val currentDate = SystemWrapper.currentInstant()

        // Counts once per calendar day. A second call on the same date changes nothing, and the
        // first call ever compares against DISTANT_PAST, so it always counts.
        if (currentDate.toLocalDate() > lastDate.toLocalDate()) {
            val oldCount = getDayCount(key)
            getDefaultPrefs().edit {
                putInstant(lastDateKey, currentDate)
                putInt(getNumDaysKey(key), oldCount + 1)
            }
        }
    }

    /**
     * Overwrites only the count and leaves the last counted day as it is.
     */
    fun setDayCount(key: String, count: Int) {
        getDefaultPrefs().edit {
            putInt(getNumDaysKey(key), count)
        }
    }

    /**
     * 0 for a key that has never been counted or set.
     */
    fun getDayCount(key: String) = getDefaultPrefs().getInt(getNumDaysKey(key), 0)

    private fun getNumDaysKey(key: String) = "distinct_day_count-$key-num_days"
}
